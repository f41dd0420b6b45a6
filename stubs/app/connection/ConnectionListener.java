// Stand-in for Play services' client connection callbacks (its readable name in the app's build),
// given to a service client for connect and connection failure.
package app.connection;

public interface ConnectionListener {
}
