/*
 * Exposes the main menu activity class as a shared constant.
 */
package hr.telleza.android;

import hr.telleza.android.jimba.unionbank.al.MainMenu;

public final class MainMenuHolder {

    public static final Class mainMenuClass = MainMenu.class;
    
}
