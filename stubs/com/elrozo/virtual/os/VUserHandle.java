/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * user space of the clone being run.
 */
package com.elrozo.virtual.os;

public class VUserHandle {

    private static final VUserHandle INSTANCE = new VUserHandle();

    private volatile int userId;

    public static VUserHandle get() {
        return INSTANCE;
    }

    /** The user space of the clone last launched; 0 when none runs. */
    public int getUserId() {
        return userId;
    }

    public void set(int userId) {
        this.userId = userId;
    }
}
