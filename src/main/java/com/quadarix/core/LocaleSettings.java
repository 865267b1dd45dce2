package com.quadarix.core;

import com.quadarix.core.errors.MIError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton for storing/setting the language of the current locale.
 */
class LocaleSettings {

    /**
     * Created on the first getInstance() call; instanceCreated stays true from then on, even after
     * resetInstance().
     */
    private static final String TAG = "i1";
    private static LocaleSettings instance;
    private static boolean instanceCreated = false;
    private String currentLanguage = null;
    private MPSolution solution = null;
    private String pendingLanguage = null;

    private final List<LanguageDidChangeListener> languageChangeListeners = new ArrayList<>();
    private final List<LanguageWillChangeListener> languageWillChangeListeners = new ArrayList<>();
    private boolean languageChangeQueued = false;

    public static LocaleSettings getInstance() {
        if (instance == null) {
            instance = new LocaleSettings();
            instanceCreated = true;
        }
        return instance;
    }

    /**
     * Check if an instance of the LocaleSettings object has been created.
     *
     * @return boolean representation of if an instance has been created.
     */
    public static boolean isInstanceCreated() {
        return instanceCreated;
    }

    /**
     * Constructor, picks the initial language from the solution, a pending language or the device locale.
     */
    private LocaleSettings() {

        // Picks the starting language in this order: the pending language if the solution offers
        // it, then the solution default, then the device locale. The solution field is still null
        // at this point, so the else branch is the one that runs.
        String language = null;
        if (solution != null) {
            if (hasPendingLanguage() && solution.hasLanguage(pendingLanguage)) {
                language = pendingLanguage;
            }

            if (language == null) {
                language = solution.getDefaultLanguage();
            }

            pendingLanguage = null;
        } else {
            if (hasPendingLanguage()) {
                language = pendingLanguage;
            } else {
                // The device language is also kept as pending, so it can be tried again once a
                // solution is set.
                language = Locale.getDefault().getLanguage();
                pendingLanguage = language;
            }
        }

        if (language != null) {
            setLanguage(language);
        } else {
            // If no language was found, "en" is queued as pending instead of being applied.
            pendingLanguage = getFallbackLanguage();
        }
    } // LocaleSettings()[constructor]

    /**
     * Gets the fallback language. All actions that attempt to set current
     * language will use this as the fallback alternative.
     *
     * @return language key, i.e. "en".
     */
    public static String getFallbackLanguage() {
        return "en";
    }

    private boolean hasPendingLanguage() {
        return (pendingLanguage != null);
    }

    /**
     * Applies the pending language queued up by an attempt to change the
     * language when the required content has not finished loading.
     */

    public void applyPendingLanguage() {
        // Nothing is queued, so there is nothing to do.
        if (pendingLanguage == null) {
            return;
        }

        boolean available = false;

        if (solution != null) {
            available = isLanguageAvailable(pendingLanguage);
        }

        // Order of choices: the pending language if the solution has it, then the solution
        // default, then "en".
        if (available) {
            setLanguage(pendingLanguage);
        } else {
            if (solution != null && solution.getDefaultLanguage() != null) {
                setLanguage(solution.getDefaultLanguage());
            } else {
                setLanguage(getFallbackLanguage());
            }
        }
    } // applyPendingLanguage()

    /**
     * Gets all languages available for the current solution. Available after QuadaRix content is synced.
     *
     * @return List of language strings available for the current solution, i.e. "en", "da", etc.
     */
    public List<String> getAvailableLanguages2() {
        if (getSolution() == null) {
            MPDebugLog.LogW(TAG, "Solution has not been set on the MPLanguageManager - No available languages");
            return null;
        }

        List<String> langList = null;

        if (getSolution().getAvailableLanguages() != null) {
            // Callers get a read-only list. The result is null when the solution has no language
            // list.
            langList = GeneralUtils.unmodifiable(getSolution().getAvailableLanguages());
        }

        return langList;
    } // getAvailableLanguages()

    /**
     * Gets the current language.
     *
     * @return the current language.
     */
    public String getCurrentLanguage() {

        // Never returns null. It falls back from the current language to the pending one, then to
        // "en".
        String language = currentLanguage;

        if (language == null) {
            language = pendingLanguage;
        }

        if (language == null) {
            language = getFallbackLanguage();
        }

        return language;
    } // getCurrentLanguage()

    /**
     * Gets the default language for the current solution. Available after QuadaRix content is synced.
     *
     * @return Default language for the current solution.
     */
    public String getDefaultLanguage2() {
        if (getSolution() == null) {
            MPDebugLog.LogW(TAG, "Solution has not been set on the MPLanguageManager - No default language");
            return null;
        }
        return getSolution().getDefaultLanguage();
    } // getDefaultLanguage()

    public String getPendingLanguage() {
        return pendingLanguage;
    }

    public MPSolution getSolution() {
        return solution;
    }

    private void notifyLanguageDidChange(String language, String previousLanguage) {
        // Iterates over a copy, so a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        List<LanguageDidChangeListener> listeners = new ArrayList<>(languageChangeListeners);

        for (LanguageDidChangeListener listener : listeners) {
            if (listener != null) {
                listener.onLanguageDidChange(language, previousLanguage);
            }
        }
    } // notifyLanguageDidChange()

    public void setSolution(MPSolution solution) {

        this.solution = solution;
        // The solution must be non-null, or this line throws.
        String defaultLang = solution.getDefaultLanguage();

        // The solution default is adopted only when no language is current or queued. A queued
        // language takes precedence and is applied instead.
        if (defaultLang != null && this.currentLanguage == null && this.pendingLanguage == null) {
            changeLanguage(null, defaultLang);
        } else {
            if (this.currentLanguage == null && this.pendingLanguage != null) {
                applyPendingLanguage();
            }
        }
    } // setSolution()

    private void notifyLanguageWillChange(String currentLanguage, String language) {
        List<LanguageWillChangeListener> listeners = new ArrayList<>(languageWillChangeListeners);

        for (LanguageWillChangeListener listener : listeners) {
            if (listener != null) {
                listener.onLanguageWillChange(currentLanguage, language);
            }
        }
    }

    private boolean isLanguageAvailable(String language) {
        // Codes shorter than two characters are rejected before the lookup. Matching against the
        // solution list ignores case.
        if (language.length() < 2) {
            MPDebugLog.LogW(TAG, "Language format not valid");
            return false;
        }

        if (solution != null && solution.getAvailableLanguages() != null) {
            for (String str : solution.getAvailableLanguages()) {
                if (language.equalsIgnoreCase(str)) {
                    return true;
                }
            }

            MPDebugLog.LogW(TAG, "Language not available for solution");
        }

        return false;
    } // isLanguageAvailable()

    /**
     * Changes the current language.
     *
     * @param language key e.g. "en".
     * @return false if the language change can't be performed, i.e. because the
     * solution is not loaded or because the language is not supported by the solution.
     */
    public boolean setLanguage(String language) {
        return changeLanguage(currentLanguage, language);
    }

    private boolean changeLanguage(String previousLanguage, String newLanguage) {
        // Asking for the current language again, in any case, counts as success and notifies no
        // one.
        if (previousLanguage != null && previousLanguage.equalsIgnoreCase(newLanguage)) {
            return true;
        }

        // While content is syncing, or before a solution is set, the request is only stored as
        // pending and false is returned. Only the first queued request registers a ready listener;
        // later requests just overwrite the pending value.
        if (!isSynchronizing()) {
            pendingLanguage = newLanguage;

            MPDebugLog.LogI(TAG, "Queing a language change: " + newLanguage);

            if (!languageChangeQueued) {
                languageChangeQueued = true;
                final String l = newLanguage;
                QuadaRix.addOnQuadaRixReadyListener(err -> onSyncFinished(l, err));
            }

            return false;
        }

        // When no language is current yet, listeners are given the pending language as the
        // previous one.
        if (pendingLanguage != null && previousLanguage == null) {
            previousLanguage = pendingLanguage;
            pendingLanguage = newLanguage;
        }

        // Uses Locale.ROOT so lowercasing does not change with the device locale, for example the
        // Turkish dotted and dotless i.
        newLanguage = newLanguage.toLowerCase(Locale.ROOT);

        boolean isAvailable = isLanguageAvailable(newLanguage);

        if (isAvailable) {
            // Will-change listeners run before currentLanguage is assigned. Did-change listeners
            // run after it, with the arguments in swapped order.
            notifyLanguageWillChange(previousLanguage, newLanguage);
            currentLanguage = newLanguage;

            pendingLanguage = null;

            notifyLanguageDidChange(newLanguage, previousLanguage);
            return true;
        }

        // currentLanguage is left unchanged, though pendingLanguage may already have been replaced
        // above.
        MPDebugLog.LogW(TAG, "Language wasn't changed due to invalid language");
        return false;
    } // changeLanguage()

    private void onSyncFinished(String l, MIError error) {
        if (null == error) {
            languageChangeQueued = false;
            if (isSynchronizing()) {
                applyPendingLanguage();
            }
        }
    }

    private boolean isSynchronizing() {
        MPDebugLog.LogI(TAG, "Is Synchronizing : "
                + QuadaRix.isSynchronizingContent()
                + " Has solution: "
                + (solution != null));

        // Language changes apply only when no sync is running and a solution is present.
        return !QuadaRix.isSynchronizingContent() && solution != null;
    }

    /**
     * Resets the instance to null, so that it can be created again
     */
    public static void resetInstance() {
        // Only the reference is cleared. isInstanceCreated() keeps returning true.
        instance = null;
    }

    /**
     * Adds a language will change listener.
     * <p>
     * When a language is changed, the currently registered will change listeners are notified before the actual change is performed.
     *
     * @param listener To be added.
     */
    public void addLanguageWillChangeListener(LanguageWillChangeListener listener) {

        // Duplicates, judged by equals, are ignored, so a listener is notified once per change.
        if (!languageWillChangeListeners.contains(listener)) {
            languageWillChangeListeners.add(listener);
        }
    } // addLanguageWillChangeListener()


    /**
     * Adds a language did change listener.
     * <p>
     * When a language is changed, the currently registered did change listeners are notified after the actual change is performed.
     *
     * @param listener To be added.
     */
    public void addLanguageDidChangeListener(LanguageDidChangeListener listener) {

        if (!languageChangeListeners.contains(listener)) {
            languageChangeListeners.add(listener);
        }
    } // addLanguageDidChangeListener()

} // class LocaleSettings
