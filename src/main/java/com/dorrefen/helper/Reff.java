/*
 * Gives shared access to the app's Firestore collections. The top-level collections are static
 * fields, and the helper methods return the likes and favs subcollections under one user or image
 * document.
 */
package com.dorrefen.helper;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class Reff {
    /**
     * This runs when the class loads, so the default Firebase app must already be initialized
     * before Reff is first used.
     */
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();

    public static CollectionReference category = db.collection("category");
    public static CollectionReference images = db.collection("image");
    public static CollectionReference users = db.collection("Users");
    public static CollectionReference admin = db.collection("admin");
    public static CollectionReference feedback = db.collection("feedback");

    public static CollectionReference getuser_like(String oId) {
        return db.collection("Users").document(oId).collection("likes");
    }
    public static CollectionReference getuser_fav(String oId) {
        return db.collection("Users").document(oId).collection("favs");
    }
    public static CollectionReference getimg_like(String oId) {
        return db.collection("image").document(oId).collection("likes");
    }
    public static CollectionReference getimg_fav(String oId) {
        return db.collection("image").document(oId).collection("favs");
    }

}
