/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: runs readers, writers and
 * removers and reports on their observables.
 */
package com.gluonhq.connect.provider;

import com.gluonhq.connect.ConnectState;
import com.gluonhq.connect.GluonObservable;
import com.gluonhq.connect.GluonObservableList;
import com.gluonhq.connect.GluonObservableObject;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Each call returns the observable at once and does the work on a daemon thread, since readers may
 * block for a long time. The observable changes on the JavaFX thread only: RUNNING, then the
 * result, initialized and SUCCEEDED; or the exception and FAILED; or CANCELLED.
 */
public final class DataProvider {

    private static final ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DataProvider");
        thread.setDaemon(true);
        return thread;
    });

    private DataProvider() {
    }

    public static <T> GluonObservableObject<T> retrieveObject(ObjectDataReader<T> reader) {
        final GluonObservableObject<T> observable = reader.newGluonObservableObject();
        run(observable, () -> {
            T object = reader.readObject();
            return () -> observable.set(object);
        });
        return observable;
    }

    /**
     * The reader's iterator is walked off the JavaFX thread, but each element is taken and added
     * on it, since taking one may change the list.
     */
    public static <E> GluonObservableList<E> retrieveList(ListDataReader<E> reader) {
        final GluonObservableList<E> list = reader.newGluonObservableList();
        run(list, () -> {
            Iterator<E> iterator = reader.iterator();
            while (iterator.hasNext()) {
                FutureTask<Void> next = new FutureTask<>(() -> {
                    E element = iterator.next();
                    if (element != null) {
                        list.add(element);
                    }
                }, null);
                Platform.runLater(next);
                next.get();
            }
            return () -> { };
        });
        return list;
    }

    public static <T> GluonObservableObject<T> storeObject(T object, ObjectDataWriter<T> writer) {
        final GluonObservableObject<T> observable = writer.newGluonObservableObject();
        run(observable, () -> {
            T stored = writer.writeObject(object);
            return () -> observable.set(stored);
        });
        return observable;
    }

    public static <T> GluonObservableObject<T> removeObject(GluonObservableObject<T> observable, ObjectDataRemover<T> remover) {
        run(observable, () -> {
            remover.removeObject(observable);
            return () -> { };
        });
        return observable;
    }

    /**
     * Runs the work off the JavaFX thread; what it returns is run on the JavaFX thread before the
     * state becomes SUCCEEDED.
     */
    private static void run(GluonObservable observable, Callable<Runnable> work) {
        Platform.runLater(() -> observable.setState(ConnectState.RUNNING));
        executorService.execute(() -> {
            try {
                Runnable result = work.call();
                Platform.runLater(() -> {
                    result.run();
                    ((SimpleBooleanProperty) observable.initializedProperty()).set(true);
                    observable.setState(ConnectState.SUCCEEDED);
                });
            } catch (CancellationException e) {
                Platform.runLater(() -> observable.setState(ConnectState.CANCELLED));
            } catch (Exception e) {
                Platform.runLater(() -> {
                    observable.setException(e);
                    observable.setState(ConnectState.FAILED);
                });
            }
        });
    }
}
