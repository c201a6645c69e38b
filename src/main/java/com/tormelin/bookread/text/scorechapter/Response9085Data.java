package com.tormelin.bookread.text.scorechapter;

import java.io.Serializable;

/**
 * The books the server recommends inside a chapter.
 */
public class Response9085Data implements Serializable {
}
