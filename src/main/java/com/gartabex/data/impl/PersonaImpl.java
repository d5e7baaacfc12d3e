/*
 * Person record with names, user name, avatar, sex, last-seen text, contact methods and tptns. The
 * display string is worked out lazily from the best source and cached in displayName. Name setters
 * and contact-list changes set refreshDisplayName, so the next getDisplayString call works it out
 * again. Methods here that touch contactMethods synchronize on that list. equals and hashCode
 * depend only on the JID contact address, ignoring case.
 */
package com.gartabex.data.impl;

import lib.common.util.log.DebugLog;
import app.core.util.StringCrypto;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Persona;
import com.gartabex.data.Tptn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.gartabex.util.Util;

public class PersonaImpl implements Persona, Serializable {

	public static final long serialVersionUID = -527945856879146833L;
	public String id;
	public String firstName;
	public String lastName;
	public String displayName;
	public String userName;
	public String avatarUrl;
	public String sex;
	public String selfUrl;
	public String lastSeen;
	/**
	 * Final so it can serve as its own lock; after each add or replace here it is re-sorted with
	 * StringCrypto.sortList, and that order decides which JID getJidContactMethod finds first.
	 */
	public final List<ContactMethod> contactMethods = DebugLog.newList();
	/**
	 * Set by the name setters and by contact-list changes; getDisplayString works the name out
	 * again and then clears it.
	 */
	public boolean refreshDisplayName = false;
	/**
	 * Set when displayName holds the name that getDisplayString derived rather than a given one,
	 * so that a refresh derives it again.
	 */
	public boolean displayNameDerived = false;
	/**
	 * getTptns returns this list itself, not a copy, so callers see later additions.
	 */
	public List<Tptn> tptns = DebugLog.newList();

	public PersonaImpl(String id, String firstName, String lastName, String displayName, String avatarUrl, String strSex) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.displayName = displayName;
		this.avatarUrl = avatarUrl;
		setSex(strSex);
	}
	
	// An e-mail address wins; otherwise the first usable address is taken.
	private String getDisplayNameFromContactMethods() {
		String displayNameValue = "";
		synchronized(contactMethods) {
			if (contactMethods != null) {
				for (ContactMethod contactMethod : contactMethods) {
					final String address = contactMethod.getAddress();
					if (!StringCrypto.isEmpty(address)) {
						if (ContactMethod.ContactMethodType.EMAIL == contactMethod.getContactMethodType()) {
							// Returns at once, even after a non-email name was found: with a
							// PSTN_MOBILE entry followed by an EMAIL entry, the e-mail address is
							// the result.
							return address;
						}
						// Only the first non-email candidate is kept; a PSTN_WORK entry leaves the
						// value empty, so a later entry may still fill it.
						if (StringCrypto.isEmpty(displayNameValue)) {
							// PSTN_WORK and PSTN_OTHER never give a name. JID, TPTN, home and
							// mobile addresses go through IronSource.formatAddress first.
							switch (contactMethod.getContactMethodType()) {
								case JID:
								case TPTN:
								case PSTN_HOME:
								case PSTN_MOBILE:
									displayNameValue = IronSource.formatAddress(address);
									break;
								case PSTN_WORK:
								case PSTN_OTHER:
									break;
								default:
									displayNameValue = address;
									break;
							}
						}
					}
				}
			}
		}
		
		return displayNameValue;
	}
	
	/**
	 * A duplicate, by ContactMethod.equals, returns false and changes nothing; a new entry is
	 * added, the list re-sorted and the display name flagged for refresh.
	 */
	public boolean addContactMethod(ContactMethod cm) {
		synchronized(contactMethods) {
			if (contactMethods.contains(cm)) {
				return false;
			}

			contactMethods.add(cm);
			StringCrypto.sortList(contactMethods);
			refreshDisplayName = true;
			return true;
		}
	}
	
	public void addTptn(Tptn tptn) {
		synchronized (tptns) {
			if (tptns == null) {
				tptns = Collections.synchronizedList(new ArrayList<Tptn>());
			}

			if (tptns.contains(tptn)) {
				return;
			}

			tptns.add(tptn);
		}
	}
	
	// Only the JID addresses are compared.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof PersonaImpl)) {
			return false;
		}

		PersonaImpl persona = (PersonaImpl) obj;
		// Two personas without a JID compare equal, matching hashCode, which gives both 527.
		if (getJidContactMethod() == null) {
			return persona.getJidContactMethod() == null;
		}

		if (persona.getJidContactMethod() == null) {
			return false;
		}

		return getJidContactMethod().getAddress().equalsIgnoreCase(persona.getJidContactMethod().getAddress());
	}

	@Override
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	@Override
	public List<ContactMethod> getContactMethods() {
		synchronized(contactMethods) {
			// The copy is taken under the lock, so callers can iterate or change it without
			// holding the lock or affecting the persona.
			return new ArrayList<ContactMethod>(contactMethods);
		}
	}
	
	@Override
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * The first non-empty source wins: a given displayName, then "first last", first name, last
	 * name, contact methods, and finally userName. With firstName "A" and lastName "B" the result is "A
	 * B". The result is stored in displayName.
	 */
	@Override
	public String getDisplayString() {
		if (StringCrypto.isEmpty(displayName) || refreshDisplayName) {
			// A derived name is dropped so the result reflects current fields: with firstName A
			// and the derived name A, setting lastName B gives A B.
			String givenName = displayNameDerived ? null : displayName;
			displayName = !StringCrypto.isEmpty(givenName) ? givenName
						: !StringCrypto.isEmpty(firstName) && !StringCrypto.isEmpty(lastName) ? (firstName + " " + lastName)
						: !StringCrypto.isEmpty(firstName) ? firstName
						: !StringCrypto.isEmpty(lastName) ? lastName : getDisplayNameFromContactMethods();

			// userName is the last fallback and may itself be null.
			if (StringCrypto.isEmpty(displayName)) {
				displayName = userName;
			}

			// Marks the name as derived whenever it did not come from a given displayName,
			// including the userName fallback.
			displayNameDerived = StringCrypto.isEmpty(givenName);
			refreshDisplayName = false;
		}

		return displayName;
	}
	
	@Override
	public String getFirstName() {
		return firstName;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public ContactMethod getJidContactMethod() {
		synchronized(contactMethods) {
			for (ContactMethod contactMethod : contactMethods) {
				if (ContactMethod.ContactMethodType.JID.equals(contactMethod.getContactMethodType())) {
					return contactMethod;
				}
			}
		}

		return null;
	}
	
	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public String getLastSeen() {
		return lastSeen;
	}

	public String getSelfUrl() {
		return selfUrl;
	}
	
	@Override
	public String getSex() {
		return sex;
	}
	
	@Override
	public List<Tptn> getTptns() {
		return tptns;
	}
	
	@Override
	public String getUserName() {
		return userName;
	}
	
	@Override
	public boolean hasTptn() {
		synchronized(tptns) {
			// True only if some tptn has a non-null, non-empty phone number; an empty list gives
			// false.
			for(Tptn tptn : tptns) {
				if (tptn.getPhoneNumber() != null && tptn.getPhoneNumber().length() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// With no JID the hash is 31 * 17 = 527. Case is folded, as equals ignores it.
		int jidHash = 0;
		if (getJidContactMethod() != null) {
			jidHash = Util.caseInsensitiveHash(getJidContactMethod().getAddress());
		}
		return 31 * result + jidHash;
	}
	
	public void removeAllTptnContactMethods() {
		try {
			synchronized(contactMethods) {
				// Walks backwards so that removing index i does not shift entries still to be
				// visited.
				for (int i = contactMethods.size() - 1; i >= 0; i--) {
					ContactMethod candidate = contactMethods.get(i);
					if (candidate.getContactMethodType() == ContactMethod.ContactMethodType.TPTN) {
						contactMethods.remove(i);
					}
				}
			}
		} catch (Exception ex) {
			// The exception is printed and the method returns normally.
			ex.printStackTrace();
		}
	}
	
	public void removeContactMethodByJid(String _jid) {
		// A null jid does nothing; otherwise every JID entry whose address matches, ignoring case,
		// is removed.
		if (_jid == null) {
			return;
		}

		synchronized(contactMethods) {
			for (int i = contactMethods.size() - 1; i >= 0; i--) {
				ContactMethod candidate = contactMethods.get(i);
				if (candidate.getContactMethodType() == ContactMethod.ContactMethodType.JID) {
					if (_jid.equalsIgnoreCase(candidate.getAddress())) {
						contactMethods.remove(i);
					}
				}
			}
		}
	}
	
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public void setContactMethods(List<ContactMethod> ncms) {
		synchronized(contactMethods) {
			// Contents are replaced in place because the field is final and used as the lock; the
			// new entries are sorted and the name flagged for refresh.
			contactMethods.clear();
			contactMethods.addAll(ncms);
			StringCrypto.sortList(contactMethods);
			refreshDisplayName = true;
		}
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		// A name set here counts as given, so getDisplayString keeps it over first and last names;
		// null or empty makes it derive a name again.
		displayNameDerived = false;
		refreshDisplayName = true;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
		refreshDisplayName = true;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
		refreshDisplayName = true;
	}

    public void setLastSeen(String lastSeenInSeconds) {
        if (lastSeenInSeconds != null) {
            this.lastSeen = lastSeenInSeconds;
        }
    }

    public void setSelfUrl(String selfUrl) {
        this.selfUrl = selfUrl;
    }
	
	public void setSex(String _sex) {
		// Case is ignored: f gives F, m gives M, and null or any other text gives Unk.
		if ("F".equalsIgnoreCase(_sex)) {
			this.sex = "F";
		} else if ("M".equalsIgnoreCase(_sex)) {
			this.sex = "M";
		} else {
			this.sex = "Unk";
		}
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@Override
	public String toString() {
		return super.toString() + "fName: " + firstName + ", lName: " + lastName + ", dName: " + displayName + ", id: " + id + ", sex: " + sex;
	}
}
