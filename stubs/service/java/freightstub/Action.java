// Part of the freight backend stand-in: one customer.ashx action.
package freightstub;

interface Action { Object run(Req r) throws Exception; }
