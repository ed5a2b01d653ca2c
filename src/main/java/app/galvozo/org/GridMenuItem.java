package app.galvozo.org;

import app.galvozo.org.nav.DhirVMenu;

/**
 * One tile of the grid menu: its title, its icon's drawable resource and what a tap does.
 */
public class GridMenuItem {
    private final String title;
    private final int image;
    private final DhirVMenu.ClickAction action;

    public GridMenuItem(String title, int image, DhirVMenu.ClickAction action) {
        this.title = title;
        this.image = image;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public DhirVMenu.ClickAction getAction() {
        return action;
    }
}
