/*
 * Wraps the new-map dialog as a wizard panel, creating the dialog on first request and reusing it
 * afterwards. readSettings remembers the wizard descriptor and passes it to the dialog; isValid
 * and storeSettings hand over that remembered descriptor, so readSettings must run before either
 * of them.
 */
package com.velvefen.rbtool.maps.newfile;

import com.velvefen.rbtool.maps.dialogs.NewMapDialog;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public class MapWizardPanel implements WizardDescriptor.Panel<WizardDescriptor> {

    private NewMapDialog component;
    private WizardDescriptor wizardDescriptor;

    public MapWizardPanel() {

    }

    @Override
    public NewMapDialog getComponent() {
        if (component == null) {
            component = new NewMapDialog();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor wizard) {
        this.wizardDescriptor = wizard;
        getComponent().readSettings(wizardDescriptor);
    }

    @Override
    public void storeSettings(WizardDescriptor wizard) {
        getComponent().storeSettings(wizardDescriptor);
    }

    @Override
    public boolean isValid() {
        return getComponent().isValid(wizardDescriptor);
    }

    /**
     * Wizard listeners are notified only when fireChangeEvent is called, so validity changes in
     * the dialog reach the wizard through that method alone.
     */
    private final ChangeSupport changeSupport = new ChangeSupport(this);

    @Override
    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    public void fireChangeEvent() {
        changeSupport.fireChange();
    }
}
