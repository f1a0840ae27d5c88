/*
 * An abstract base with no members; subclasses share only this type.
 */
package fetch;

public abstract class Response {
}
