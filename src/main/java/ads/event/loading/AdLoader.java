/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package ads.event.loading;

public interface AdLoader {
}
