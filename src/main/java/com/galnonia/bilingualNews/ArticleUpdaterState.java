/*
 * Outcome codes returned by ArticleUpdater to choose its result dialog.
 */
package com.galnonia.bilingualNews;

enum ArticleUpdaterState {
    DEBUG_OFF,
    DOWNLOADED,
    NO_DOUNLOAD,
    ERROR_CONNECT_NCMB,
    UPDATE_NOT_FOUND,
    ERROR_GET_INPUTSTREEM,
    ERROR_ONDEBUGMODE,
    UPDATE_FOUND,
    Unknown
}
