package com.jalroria.mma.business.automation;

/**
 * The change states ModelChangeProcessor queues for an element. A pending state is replaced only
 * by one declared before it. The priority is the depth to which the element is processed again;
 * 0 never reaches related elements.
 */
public enum AutomationCommand {
	UNLOAD_MODEL(1000),
	UNLOAD_FRAGMENT(1000),
	LOAD(1000),
	PROFILE_APPLICATION(1000),
	STEREOTYPE_APPLICATION(2),
	SUPPRESSED(1),
	UNSUPPRESSED(2),
	ADDED(2),
	MOVED(2),
	OTHERS(1),
	CHILD_REMOVED(1),
	REFERENCE_CHANGE(1),
	MARK_CHANGE(1),
	REFERENCED(0);

	private final int priority;

	AutomationCommand(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}
}
