/*
 * Single-method callback receiving the old and the new language strings.
 */
package com.quadarix.core;

interface LanguageWillChangeListener {
    void onLanguageWillChange(String oldLanguage, String newLanguage);
}
