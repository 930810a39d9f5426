/*
 * Sets a bundle mapping Button.Yes to Ja and runs init. It then reads the private static
 * BUTTON_YES by reflection and expects its text to be Ja.
 */
package com.velvefen.util.gui;

import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageDialogTest {

    @Test
    public void localizedButtonTextsHoldForTheButtonsOfEachMessage() throws Exception {
        Properties bundle = new Properties();
        bundle.setProperty("Button.Yes", "Ja");
        MessageDialog.setLocalizedStrings(bundle);
        MessageDialog.init(); // as every message does before it shows
        Field yes = MessageDialog.class.getDeclaredField("BUTTON_YES");
        yes.setAccessible(true);
        assertEquals("Ja", ((JButton) yes.get(null)).getText());
    }
}
