package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Built only through the marker constructor; subclasses pass null as the marker.
 */
public abstract class Result<T,E> {
    private Result(){

    }

    // The marker only tells this constructor apart from the private one.
    public Result(DefaultConstructorMarker marker){
        this();
    }
}
