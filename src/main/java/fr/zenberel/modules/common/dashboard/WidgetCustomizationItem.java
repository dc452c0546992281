package fr.zenberel.modules.common.dashboard;

/**
 * One customization of a widget: the type of the customized element and its identifier, for
 * example ("zenberel.BASEITEMID", "42").
 */
public class WidgetCustomizationItem {

    private final String type;
    private final String id;

    public WidgetCustomizationItem(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
