// AppUpdater replacement: how an update is offered (only DIALOG is shown).
package com.github.javiersantos.appupdater.enums;

public enum Display { DIALOG, SNACKBAR, NOTIFICATION }
