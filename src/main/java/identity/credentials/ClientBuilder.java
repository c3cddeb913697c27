package identity.credentials;

/**
 * The client builder an Api is declared with; kind tells which Api it serves (0: identity
 * credentials).
 */
public final class ClientBuilder {
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }
}
