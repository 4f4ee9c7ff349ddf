package freightstub;

interface Action { Object run(Req r) throws Exception; }
