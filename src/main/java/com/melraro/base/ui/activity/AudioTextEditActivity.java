package com.melraro.base.ui.activity;

/**
 * Edits a voice field of a case record (kind 3): the picture field editor, which records and
 * uploads a voice note for that kind.
 */
public class AudioTextEditActivity extends ImgTextEditActivity {
}
