/*
 * Builds a config document with host_name, database_name, username and password children through
 * XMLWrapper and saves it to a file. createDocument must run first so the root exists before
 * appendNode adds to it.
 */
package com.cs.transform.prepare;

import org.jdom.Element;

public class test {

    public static void main(String[] args) {
        try {
                        
            Element root = XMLWrapper.createDocument("config");
            XMLWrapper.appendNode( root , "host_name" , "db-host.example" );
            XMLWrapper.appendNode( root , "database_name"  , "EXIMT" );
            XMLWrapper.appendNode( root , "username" , "sysdba" );
            XMLWrapper.appendNode( root , "password" , "<password>" );
            XMLWrapper.SaveToXML("e:\\sampleuser\\Sybase_conn\\dbconfig.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
