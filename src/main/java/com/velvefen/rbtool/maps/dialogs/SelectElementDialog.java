/*
 * Lets the user choose an element of the project that the map does not show yet.
 */
package com.velvefen.rbtool.maps.dialogs;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.Map;
import com.velvefen.ringbus.config.maps.MapElementWrapper;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.util.NbBundle;

@NbBundle.Messages({
    "SELECT_ELEMENT_TITLE=Select element",
    "SELECT_ELEMENT_LABEL=Element:"
})
public class SelectElementDialog {

    public static final String CANCEL_OR_CLOSE = "com.velvefen.rbtool.maps.dialogs.CANCEL_OR_CLOSE";

    /**
     * Returns the chosen element's name, null when OK was pressed with no element left to choose,
     * CANCEL_OR_CLOSE when the dialog was cancelled or closed.
     */
    public static String showDialog(RBProjectBase project, Map map) {
        Set<String> onMap = map.getMapElements().stream().map(MapElementWrapper::getName).collect(Collectors.toSet());
        JComboBox<String> elements = new JComboBox<>(project.getEditableElements().stream()
                .map(Element::getName).filter(name -> !onMap.contains(name)).toArray(String[]::new));
        JPanel panel = new JPanel();
        panel.add(new JLabel(Bundle.SELECT_ELEMENT_LABEL()));
        panel.add(elements);

        // OK leaves the chosen name, "" when there is none; cancel and close leave null.
        Object value = DialogUtils.showDialog(Bundle.SELECT_ELEMENT_TITLE(), panel, e -> {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                DialogUtils.getDialogDescriptor().setValue(Objects.toString(elements.getSelectedItem(), ""));
            }
        }, true);
        if (value == null) {
            return CANCEL_OR_CLOSE;
        }
        return value.equals("") ? null : (String) value;
    }
}
