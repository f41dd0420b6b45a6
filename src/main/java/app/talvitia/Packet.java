/*
 * One message unit: a type, an optional name, and a payload with its size; index stays -1 until
 * set.
 */
package app.talvitia;

    public final class Packet {
        public int type;
        public String name;
        public int index = -1;
        public Object payload;
        public int size;

        public Packet(int type) {
            this.type = type;
        }

        public Packet(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }
