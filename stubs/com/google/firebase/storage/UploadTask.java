// Stand-in for Firebase Storage's UploadTask: holds the snapshot type of a finished upload.
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
