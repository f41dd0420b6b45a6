// Stand-in for WorkManager's WorkGenerationalId (renamed workmodel.WorkName in the app's build): a
// work spec id and its generation.
package workmodel;

public final class WorkName {
    public final String name;
    public final int generation;

    public WorkName(String name, int generation) {
        this.name = name;
        this.generation = generation;
    }
}
