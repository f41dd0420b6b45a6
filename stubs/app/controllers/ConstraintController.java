// Stand-in for WorkManager's ConstraintController (renamed app.controllers.ConstraintController in the
// app's build): one of the constraints the constraint tracker of the app's build checks a work against.
package app.controllers;

public interface ConstraintController {
}
