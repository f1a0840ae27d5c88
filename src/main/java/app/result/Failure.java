package app.result;

import kotlin.jvm.internal.Intrinsics;

public final class Failure<E> extends Result {
    private final E error;

    /**
     * null selects Result's public marker constructor, the only one reachable here.
     */
    public Failure(E error){
        super(null);
        this.error=error;
    }

    public final E getError(){
        return error;
    }

    /**
     * Equal when the errors are equal, both null included; hashCode returns 0 for a null error.
     */
    public boolean equals(Object obj){
        if(this==obj)return true;
        if(!(obj instanceof Failure))return false;
        Failure that=(Failure) obj;
        return Intrinsics.areEqual(error,that.error);
    }

    public int hashCode(){
        return error==null?0:error.hashCode();
    }

    public String toString(){
        return "Failure(error="+error+')';
    }
}
