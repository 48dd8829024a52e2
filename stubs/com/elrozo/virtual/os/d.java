/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * user space of the clone being run.
 */
package com.elrozo.virtual.os;

public class d {

    private static final d INSTANCE = new d();

    private volatile int userId;

    public static d g() {
        return INSTANCE;
    }

    /** The user space of the clone last launched; 0 when none runs. */
    public int b() {
        return userId;
    }

    public void set(int userId) {
        this.userId = userId;
    }
}
