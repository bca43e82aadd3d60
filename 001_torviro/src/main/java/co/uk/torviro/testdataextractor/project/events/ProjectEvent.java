package co.uk.torviro.testdataextractor.project.events;

import co.uk.torviro.testdataextractor.project.DatabaseInstance;

/**
 * Base class for all events on the model entity
 */
public class ProjectEvent {

	/**
	 * All four fields are final, so an event cannot change once built and the same instance is
	 * handed to every listener.
	 */
	private final DatabaseInstance databaseInstance;
	private final String eventName;
	private final Object oldValue;
	private final Object newValue;

	/**
	 * The names ProjectEventSupport gives its events; since there is no other type field,
	 * listeners tell events apart only by this string.
	 */
	public static final String SCHEMALISTEVENT = "schemaList";
	public static final String dBInstanceEvent = "DbInstance";
	public static final String tableListEvent = "tableList";
	public static final String startingTableEvent = "starting_table";
	public static final String tableLogicalKeyEvent = "logicalKey";
	public static final String tableEvent = "table";
	public static final String SELECTEDSCHEMAEVENT = "SelectedSchema";


	public ProjectEvent(DatabaseInstance databaseInstance, String eventName, Object oldValue, Object newValue) {
		this.databaseInstance = databaseInstance;
		this.eventName = eventName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Events built this way have null old and new values.
	 */
	public ProjectEvent(DatabaseInstance databaseInstance, String eventName) {
		this(databaseInstance, eventName, null, null);
	}

	/**
	 * Return the associated databaseInstance
	 *
	 * @return the associated databaseInstance
	 */
	public DatabaseInstance getDatabaseInstance() {
		return databaseInstance;
	}

	/**
	 * return the name
	 *
	 * @return the name
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * return the old value
	 *
	 * @return the old value
	 */
	public Object getOldValue() {
		return oldValue;
	}

	/**
	 * return the new value
	 *
	 * @return the new value
	 */
	public Object getNewValue() {
		return newValue;
	}
}
