/*
 * State value whose toString prints IN_PROGRESS for 0 and SUCCESS for every other value, including
 * negatives.
 */
package work.constraints;

import a.DarkThemeChecker;

public final class WorkState extends DarkThemeChecker {
    public final int value;

    public WorkState(int value) {
        super();
        this.value = value;
    }

    public final String toString() {
        switch (this.value) {
            case 0:return "IN_PROGRESS";
            default:return "SUCCESS";
        }
    }
}
