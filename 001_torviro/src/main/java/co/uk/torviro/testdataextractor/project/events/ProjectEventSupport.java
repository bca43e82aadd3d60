/*
 * Broadcasts changes in a project's database model to registered listeners. Each fire method wraps
 * its arguments in a ProjectEvent tagged with one of the ProjectEvent name constants. It then
 * takes an array snapshot of the current listeners and hands both to fire. Every listener receives
 * every event through projectEventAction, so listeners tell events apart by getEventName.
 * Listeners may register or be removed while an event is being delivered, because delivery works
 * on the snapshot.
 */
package co.uk.torviro.testdataextractor.project.events;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.LogicalForeignKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectEventSupport {

	/**
	 * A copy-on-write list, so iteration and toArray never see it change mid-read. Duplicates are
	 * kept, so a listener registered twice is called twice per event.
	 */
	private final List<ProjectEventListener> ProjectEventListeners;

	public ProjectEventSupport() {
		ProjectEventListeners = new CopyOnWriteArrayList<>();
	}

	public synchronized void registerListener(ProjectEventListener lsnr) {
		ProjectEventListeners.add(lsnr);
	}

	public synchronized void registerListener(String propertyName, ProjectEventListener lsnr) {
		// the property name is ignored; the listener receives all events
		ProjectEventListeners.add(lsnr);
	}

	/**
	 * Removes only the first equal entry, so one call undoes one registration.
	 */
	public synchronized void removeListener(ProjectEventListener lsnr) {
		ProjectEventListeners.remove(lsnr);
	}

	public void fireSchemasAddedNotification(DatabaseInstance databaseInstance, List<DbSchema> schemaList) {
		// A schema addition has no previous value, so the old value is null and the added schemas
		// are the new value.
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.SCHEMALISTEVENT, null, schemaList);
		// The snapshot fixes who is notified: a listener added or removed during delivery only
		// affects later events.
		final ProjectEventListener[] common =
		   ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	/**
	 * The event's old value is null, and its instance and new value are both the given instance.
	 */
	public void fireDatabaseInstanceChangeNotification(DatabaseInstance databaseInstance) {
		fireDatabaseInstanceChangeNotification(null, databaseInstance);
	}

	public void fireDatabaseInstanceChangeNotification(DatabaseInstance oldDatabaseInstance, DatabaseInstance newDatabaseInstance) {
		// The event is attached to the new instance, and the old instance travels only as the old
		// value.
		final ProjectEvent projectEvent =
			new ProjectEvent(newDatabaseInstance, ProjectEvent.dBInstanceEvent, oldDatabaseInstance, newDatabaseInstance);
		final ProjectEventListener[] common =
				ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	public void fireTableListChangeNotification(DatabaseInstance databaseInstance, List<DbTable> tableList) {
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.tableListEvent, null, tableList);
		final ProjectEventListener[] common =
		   ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	public void fireTableChangeNotification(DatabaseInstance databaseInstance, DbTable table) {
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.tableEvent, null, table);
		final ProjectEventListener[] common =
				ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	public void fireStartingTableNotification(DatabaseInstance databaseInstance, DbTable startingTable) {
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.startingTableEvent, null, startingTable);
		final ProjectEventListener[] common =
				ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	public void fireTableLogicalKeyNotification(DatabaseInstance databaseInstance, LogicalForeignKey oldLogicalKey, LogicalForeignKey newLogicalKey) {
		// Both the old and the new logical key travel with the event, so a listener can compare
		// them.
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.tableLogicalKeyEvent, oldLogicalKey, newLogicalKey);
		final ProjectEventListener[] common =
		   ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	public void fireSelectedSchemaNotification(DatabaseInstance databaseInstance, DbSchema oldSelectedSchema, DbSchema newSelectedSchema) {
		final ProjectEvent projectEvent = new ProjectEvent(databaseInstance, ProjectEvent.SELECTEDSCHEMAEVENT, oldSelectedSchema, newSelectedSchema);
		final ProjectEventListener[] common =
		   ProjectEventListeners.toArray(new ProjectEventListener[ProjectEventListeners.size()]);
		fire(common, projectEvent);
	}

	/**
	 * Delivers in registration order on the calling thread. Only projectEventAction is called, so
	 * a listener that overrides only schemasAdded or databaseInstanceChangeNotification gets
	 * nothing from here.
	 */
	private void fire(ProjectEventListener[] listeners, ProjectEvent projectEvent) {
		if (listeners != null) {
			for (final ProjectEventListener l : listeners) {
				l.projectEventAction(projectEvent);
			}
		}
	}

	private void fireSchemaAdded(ProjectEventListener[] listeners, ProjectEvent projectEvent) {
		if (listeners != null) {
			for (final ProjectEventListener l : listeners) {
				// The cast checks only that the new value is a List; the element type is not
				// checked.
				l.schemasAdded(projectEvent.getDatabaseInstance(), (List<DbSchema>) projectEvent.getNewValue());
			}
		}
	}
}
