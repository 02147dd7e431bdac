/*
 * Holds one image record and keeps a parallel map of the values it has been given. Each setter
 * stores its value in the field and also in child under the same key. As a result, child holds
 * only the properties that were set, plus the counter defaults seeded by the constructor. Getters
 * read the fields, not the map, so a value placed directly into child is not seen by any getter.
 */
package com.dorrefen.model;

import com.google.firebase.firestore.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets Firestore skip document fields that have no matching property when it maps a document into
 * this class, instead of warning about them.
 */
@IgnoreExtraProperties
public class GetList {
    private String kind;
    private String title;
    private String htmlTitle;
    private String link;
    private String displayLink;
    private String snippet;
    private String htmlSnippet;
    private String mime;
    private Map<String, Boolean> key;
    private String thumb, thumb1,thumb2;
    private String context;
    String id, oId;
    private String k1;

    /**
     * Field initializers run before this body, so child already exists here. The counters go in as
     * Integer 0. A later setShare, setView, setLike or setFav replaces its entry with a long. t1
     * and t2 have no setter, so they keep their 0.
     */
    public GetList() {
        child.put("view", 0);
        child.put("fav", 0);
        child.put("t1", 0);
        child.put("like", 0);
        child.put("t2", 0);
        child.put("share", 0);
    }

    /**
     * These counters default to 0 in both the fields and child until a setter supplies a value.
     */
    long share,view, like,fav;

    public Map<String, Object> child = new HashMap<>();

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public String getLink() {
        return link;
    }

    public String getDisplayLink() {
        return displayLink;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getHtmlSnippet() {
        return htmlSnippet;
    }

    public String getMime() {
        return mime;
    }

    public Map<String, Boolean> getKey() {
        return key;
    }

    public void setKind(String kind) {
        child.put("kind", kind);
        this.kind = kind;
    }

    public void setTitle(String title) {
        child.put("title", title);
        this.title = title;
    }

    public void setHtmlTitle(String htmlTitle) {
        child.put("htmlTitle", htmlTitle);
        this.htmlTitle = htmlTitle;
    }

    public void setLink(String link) {
        child.put("link", link);
        this.link = link;
    }

    public void setDisplayLink(String displayLink) {
        child.put("displayLink", displayLink);
        this.displayLink = displayLink;
    }

    public void setSnippet(String snippet) {
        child.put("snippet", snippet);
        this.snippet = snippet;
    }

    public void setHtmlSnippet(String htmlSnippet) {
        child.put("htmlSnippet", htmlSnippet);
        this.htmlSnippet = htmlSnippet;
    }

    public void setMime(String mime) {
        child.put("mime", mime);
        this.mime = mime;
    }

    public void setKey(Map<String, Boolean> key) {
        child.put("key", key);
        this.key = key;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumbnailLink) {
        child.put("thumb", thumbnailLink);
        this.thumb = thumbnailLink;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        child.put("context", context);
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        child.put("id", id);
        this.id = id;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        child.put("oId", oId);
        this.oId = oId;
    }

    public String getK1() {
        return k1;
    }

    public void setK1(String k1) {
        child.put("k1", k1);
        this.k1 = k1;
    }

    public long getShare() {
        return share;
    }

    public long getView() {
        return view;
    }

    public long getLike() {
        return like;
    }

    public long getFav() {
        return fav;
    }

    public void setShare(long share) {
        child.put("share", share);
        this.share = share;
    }

    public void setView(long view) {
        child.put("view", view);
        this.view = view;
    }

    public void setLike(long like) {
        child.put("like", like);
        this.like = like;
    }

    public void setFav(long fav) {
        child.put("fav", fav);
        this.fav = fav;
    }

    /**
     * Unlike the other properties, hd lives only in the field. setHd never writes to child, so hd
     * is never in the map.
     */
    boolean hd;

    public boolean isHd() {
        return hd;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    public String getThumb1() {
        return thumb1;
    }

    /**
     * Writes the link under both thumb1 and thumb, in child and in the fields, so calling this
     * overwrites any earlier thumb. setThumb2 has no such side effect.
     */
    public void setThumb1(String thumbnailLink) {
        child.put("thumb1", thumbnailLink);
        setThumb(thumbnailLink);
        this.thumb1 = thumbnailLink;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumbnailLink) {
        child.put("thumb2", thumbnailLink);
        this.thumb2 = thumbnailLink;
    }
}
