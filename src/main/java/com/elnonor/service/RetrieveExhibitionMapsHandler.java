/*
 * Binds an ElnonorService and a Task at creation, then passes both, with each worker state event,
 * to the static ElnonorService.onExhibitionMapsRetrieved.
 */
package com.elnonor.service;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;

final class RetrieveExhibitionMapsHandler implements EventHandler<WorkerStateEvent> {

    private final ElnonorService service;
    private final Task task;

    private RetrieveExhibitionMapsHandler(ElnonorService service, Task task) {
        this.service = service;
        this.task = task;
    }

    /**
     * Builds a new handler on each call, so every registration carries its own service and task
     * pair.
     */
    public static EventHandler<WorkerStateEvent> create(ElnonorService service, Task task) {
        return new RetrieveExhibitionMapsHandler(service, task);
    }

    @Override
    public void handle(WorkerStateEvent evt) {
        ElnonorService.onExhibitionMapsRetrieved(service, task, evt);
    }
}
