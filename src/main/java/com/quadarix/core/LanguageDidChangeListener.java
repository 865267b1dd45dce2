/*
 * Single-method callback receiving the old and the new language strings.
 */
package com.quadarix.core;

interface LanguageDidChangeListener {
    void onLanguageDidChange(String oldLanguage, String newLanguage);
}
