/*
 * Holds the flag that EventPost.postSyncSuccessEvent posts. The field is public and is also
 * reachable through the accessors.
 */
package com.valderel.asthmanageraz.ottomodel;

public class SyncSuccessOtto {

    public boolean syncSuccess;

    public boolean isSyncSuccess() {
        return syncSuccess;
    }

    public void setSyncSuccess(boolean syncSuccess) {
        this.syncSuccess = syncSuccess;
    }
}
