// Stand-in for a consumer of a String (consumer.StringConsumer), as app.fileshare.ActionRunnable
// calls it.
package consumer;

public interface StringConsumer {
    void accept(String value);
}
