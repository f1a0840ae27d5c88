package app.result;

import kotlin.jvm.internal.Intrinsics;

public final class Success<T> extends Result {
    private final T value;

    /**
     * null selects Result's public marker constructor, the only one reachable here.
     */
    public Success(T value){
        super(null);
        this.value=value;
    }

    public final T getValue(){
        return value;
    }

    /**
     * Equal when the values are equal, both null included; hashCode returns 0 for a null value.
     */
    public boolean equals(Object obj){
        if(this==obj)return true;
        if(!(obj instanceof Success))return false;
        Success that=(Success) obj;
        return Intrinsics.areEqual(value,that.value);
    }

    public int hashCode(){
        return value==null?0:value.hashCode();
    }

    public String toString(){
        return "Success(value="+value+')';
    }
}
