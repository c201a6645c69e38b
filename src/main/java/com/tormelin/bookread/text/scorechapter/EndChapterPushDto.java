/*
 * Plain serializable holder for the end-of-chapter card's fields as the server sends them; it has
 * no logic.
 */
package com.tormelin.bookread.text.scorechapter;

import java.io.Serializable;

/**
 * The card the server puts at a chapter's end: a message and a button that runs href.
 */
public class EndChapterPushDto implements Serializable {
    public String title;
    public String buttonText;
    public String href;
    public String localTrackPosition;
    public String sensorsData;
}
