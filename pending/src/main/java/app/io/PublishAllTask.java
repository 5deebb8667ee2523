/*
 * Publishes the stored events of one project in batches while holding the publisher's lock, and
 * reports the outcome to an optional callback. Each batch is read from the event store, turned
 * into a request and sent with retries and exponential backoff, and its response is handed back to
 * the publisher. The store is then probed again, and the loop repeats while events remain. Any
 * exception that escapes, including a batch that fails on its last allowed attempt, goes to
 * handleFailure and ends the run without onSuccess.
 */
package app.io;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PublishAllTask implements Runnable {

    public final Publisher publisher;
    public final ArticlePrintingListener project;
    public final PublishCallback callback;

    public PublishAllTask(Publisher publisher, ArticlePrintingListener project, PublishCallback callback) {
        this.publisher = publisher;
        this.project = project;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Publisher publisher = this.publisher;
        ArticlePrintingListener project = this.project;
        PublishCallback callback = this.callback;
        // The whole run, backoff sleeps included, holds the publisher's monitor, so tasks that
        // share one publisher run one at a time.
        synchronized (publisher) {
            publisher.markStage(callback, "init_error");
            if (!publisher.active) {
                publisher.handleInactive(callback);
                return;
            }
            publisher.markStage(callback, "invalid_param");
            // A null project falls back to the default. When both are null, handleFailure receives
            // the callback.
            if (project == null && publisher.defaultProject == null) {
                publisher.handleFailure(callback, new IllegalStateException("No project specified, but no default project found"));
                return;
            }
            if (project == null) {
                project = publisher.defaultProject;
            }
            try {
                // keep publishing batches until the store holds no more events for the project
                boolean eventsRemaining;
                do {
                    String projectId = project.id;
                    publisher.markStage(callback, "storage_error");
                    SmartflowDisabledListener eventStore = publisher.eventStore;
                    int attemptLimit = publisher.attemptLimit;
                    Map<String, List<Object>> events = ((LocalEventStore) eventStore).getEvents(projectId, attemptLimit);
                    publisher.markStage(callback, "data_conversion");
                    // request doubles as a success marker: after a publish it holds the response,
                    // and it is null when no attempt runs (maxRetries of zero or less) or when
                    // publish returns null.
                    Object request = publisher.prepareRequest(events);
                    String response;
                    int attempt = 0;
                    while (true) {
                        try {
                            if (attempt < publisher.maxRetries) {
                                response = publisher.publish(project, callback, (Map) request);
                                request = response;
                            } else {
                                response = null;
                                request = null;
                            }
                            break;
                        } catch (Exception e) {
                            Logging.log("publishAll error occurred(" + attempt + "/" + publisher.maxRetries + ") : " + e.getMessage());
                            // With maxRetries 3 and retries enabled, failures at attempts 0 and 1
                            // are retried and a failure at attempt 2 is rethrown; with retries
                            // disabled, the first failure is rethrown.
                            if (!publisher.retryEnabled || attempt >= publisher.maxRetries - 1) {
                                throw e;
                            }
                            // exponential backoff before the next attempt
                            Thread.sleep((long) (publisher.retryDelay
                                    * Math.pow(publisher.retryMultiplier, Float.valueOf(String.valueOf(attempt)).floatValue()) * 1000.0));
                            attempt++;
                        }
                    }
                    if (request != null) {
                        try {
                            publisher.markStage(callback, "data_conversion");
                            // A failed handleResponse is only logged; the loop still goes on to
                            // the probe, so events left in the store start another batch.
                            publisher.handleResponse(events, response);
                        } catch (Exception e) {
                            Logging.log("Error handling response to batch publish: " + e.getMessage());
                        }
                    }
                    // Limit 1 is enough to tell whether any event is left. The loop ends when the
                    // store reports none for the project, or when no publish went through.
                    Iterator iterator = ((HashMap) ((LocalEventStore) publisher.eventStore).getEvents(projectId, 1)).entrySet().iterator();
                    long remaining = 0L;
                    while (iterator.hasNext()) {
                        remaining += (long) ((List) ((Map.Entry) iterator.next()).getValue()).size();
                    }
                    eventsRemaining = request != null && remaining > 0L;
                } while (eventsRemaining);
            } catch (Exception e) {
                publisher.handleFailure(callback, e);
                return;
            }
            // Leaving the loop without an exception is the only way to reach onSuccess.
            if (callback != null) {
                try {
                    callback.onSuccess();
                } catch (Exception e) {
                    // failures inside the callback are ignored
                }
            }
        }
    }
}
