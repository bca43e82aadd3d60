package co.uk.torviro.testdataextractor.project.events;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;

import java.util.List;

/**
 * Every method has an empty default, so an implementation overrides only the notifications it
 * needs.
 */
public interface ProjectEventListener {
	/**
	 * An event has happened
	 *
	 * @param projectEvent
	 *            the change description
	 */
	public default void projectEventAction(ProjectEvent projectEvent) {
		// does nothing by default
	}

	/**
	 * additional schemas added to the project
	 *
	 * @param databaseInstance
	 * @param schemaList
	 */
	public default void schemasAdded(DatabaseInstance databaseInstance, List<DbSchema> schemaList) {
	}

	/**
	 * The database instance has changed
	 *
	 * @param projectEvent
	 *          the change description
	 */
	public default void databaseInstanceChangeNotification(ProjectEvent projectEvent) {
		// does nothing by default
	}
}
