/*
 * Describes one service of a hosted device: its type, the url that DescriptionRequestHandler
 * matches against the request path, and its description DOM. Two instances are equal when all
 * three fields are equal, nulls included.
 */
package app.upnp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.w3c.dom.Document;

public final class ServiceInfo {
    public String type;
    public String url;
    public Document description;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceInfo)) return false;
        ServiceInfo that = (ServiceInfo) o;
        return Objects.equals(type, that.type)
                && Objects.equals(url, that.url)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // The hash is (h(type) * 31 + h(url)) * 31 + h(description), with 0 for null, so it agrees
        // with equals; changing a field of an instance already in a hash set breaks lookup.
        int result = (type == null ? 0 : type.hashCode()) * 31;
        result = (result + (url == null ? 0 : url.hashCode())) * 31;
        return result + (description != null ? description.hashCode() : 0);
    }

    @Override
    @NonNull
    public String toString() {
        return "ServiceInfo(type="
                + type
                + ", url="
                + url
                + ", description="
                + description
                + ")";
    }
}
