/*
 * Holds one record of the Tptn interface's data (id, phone number, country, carrier, several long
 * timestamps and a status) in public mutable fields. The constructor takes the status as text and
 * turns it into the Status enum. Java serialization goes through the private writeObject and
 * readObject hooks, which write and read the fields by hand in one fixed order rather than relying
 * on default field serialization.
 */
package com.gartabex.data.impl;

import com.gartabex.data.Tptn;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Concrete implementation of a {@link Tptn} object.</p>
 */
public class TptnImpl implements Tptn, Serializable {

    public String id;
    public long createdDate;
    public long lastModifiedDate;
    public String phoneNumber;
    public String country;
    public String carrier;
    public long lastUse;
    public Status status;
    
    /**
     * Expects status to be the exact name of a Status constant. Status.valueOf throws
     * IllegalArgumentException for any other text and NullPointerException for null.
     */
    public TptnImpl(String id, long createdDate, long lastModifiedDate,
			String phoneNumber, String country, String carrier, long lastUse,
			String status) {
    	this.id = id;
    	this.createdDate = createdDate;
    	this.lastModifiedDate = lastModifiedDate;
    	this.phoneNumber = phoneNumber;
    	this.country = country;
    	this.carrier = carrier;
    	this.lastUse = lastUse;
    	this.status = Tptn.Status.valueOf(status);
	}

	@Override
    public String getId() {
        return id;
    }

    @Override
    public long getCreatedDate() {
        return createdDate;
    }

    @Override
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getCarrier() {
        return carrier;
    }

    @Override
    public long getLastUse() {
        return lastUse;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * Produces one "name value" line per field, each ending in a newline, so the result always
     * ends with "\n". Null strings and a null status print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id ").append(id).append("\n");
        sb.append("createdDate ").append(createdDate).append("\n");
        sb.append("lastModifiedDate ").append(lastModifiedDate).append("\n");
        sb.append("phoneNumber ").append(phoneNumber).append("\n");
        sb.append("country ").append(country).append("\n");
        sb.append("carrier ").append(carrier).append("\n");
        sb.append("lastUse ").append(lastUse).append("\n");
        sb.append("status ").append(status).append("\n");
        return sb.toString();
    }
    
    /**
     * Must read the fields in exactly the order writeObject writes them: two longs, three strings,
     * a long, the status name, then id. Any change to one method must be mirrored in the other, or
     * the fields are misread.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        createdDate = in.readLong();
        lastModifiedDate = in.readLong();
        phoneNumber = in.readUTF();
        country = in.readUTF();
        carrier = in.readUTF();
        lastUse = in.readLong();
        // The text read here must be a constant name, or valueOf throws and deserialization fails.
        status = Status.valueOf(in.readUTF());
        id = in.readUTF();
    }

    /**
     * writeUTF throws NullPointerException for a null string, so phoneNumber, country, carrier and
     * id must be non-null when writing. A null status also fails, when toString is called on it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(createdDate);
        out.writeLong(lastModifiedDate);
        out.writeUTF(phoneNumber);
        out.writeUTF(country);
        out.writeUTF(carrier);
        out.writeLong(lastUse);
        out.writeUTF(status.toString());
        out.writeUTF(id);
    }
}
