/*
 * The common base of the callback classes, so one parameter type can accept any of them.
 */
package runtime;

public abstract class BaseCallback
{
}
