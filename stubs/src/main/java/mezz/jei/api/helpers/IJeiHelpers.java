// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers (15.x API), written for this project: JEI's helper access.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
