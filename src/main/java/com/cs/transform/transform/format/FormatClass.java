package com.cs.transform.transform.format;

import java.sql.Connection;

/**
 * this class defines the method of format
 */

public abstract class FormatClass {

    /**
     * Set by format() before proc() runs, so subclasses read the connection from here.
     */
    public Connection con = null;

    /**
     * Stores the connection and runs {@link #proc()}; does nothing for a null connection.
     *
     * @param connection
     */
    public void format(Connection connection) {
        if (connection == null)
            return;
        // The connection must be stored before proc() is called, because proc() takes no arguments
        // and uses con.
        con = connection;

        proc();
    }

    /**
     * Subclass hook. When called through format(), con is already set and not null.
     */
    public abstract void proc();

}
