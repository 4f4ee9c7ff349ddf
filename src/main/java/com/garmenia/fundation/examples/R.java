package com.garmenia.fundation.examples;

public final class R
{
    public static final class id
    {
        public static final int list = 2131165497;
    }


    public static final class layout
    {
        public static final int main = 2130903114;
    }


    public static final class string
    {
        public static final int app_name = 2131034112;

        public static final int hello = 2131034113;
    }
}
