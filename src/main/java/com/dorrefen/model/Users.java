/*
 * Collects a partial user profile through setters that record each value in child, and save then
 * merges that map into the Users document named by oId. Only the fields set on this instance are
 * written, plus a server-set cAt timestamp. Other fields already in the document are left as they
 * are.
 */
package com.dorrefen.model;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Users {
    String email, name, phone, provider, oId;

    Map<String, Object> child = new HashMap<>();

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        child.put("oId", oId);
        this.oId = oId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        child.put("phone", phone);
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        child.put("email", email);
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        child.put("name", name);
        this.name = name;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        child.put("provider", provider);
        this.provider = provider;
    }

    /**
     * Set oId before calling this, since it names the target document. child is not cleared
     * afterwards, so a repeated save rewrites the same fields and refreshes cAt. The returned Task
     * reports when the write completes.
     */
    public Task<Void> save(){
        child.put("cAt", FieldValue.serverTimestamp());
        return FirebaseFirestore.getInstance().collection("Users").document(oId).set(child, SetOptions.merge());
    }
}
