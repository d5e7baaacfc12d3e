package com.gartabex.data.impl;

import lib.common.util.log.DebugLog;
import shared.messaging.time.ServerTimeSync;
import app.core.util.StringCrypto;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.Balance;
import com.gartabex.data.Entitlement;
import com.gartabex.data.Matchable;
import com.gartabex.data.Persona;
import com.gartabex.data.TPSubscription;
import com.gartabex.data.User;
import com.gartabex.data.Verification;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Concrete implementation of a {@link User} object.</p>
 */
public class UserImpl implements User {
	
	public String id;

	public long createdDate;
	/**
	 * Pure data object. Mutable.
	 */
	public List<TPSubscription> subscriptions = new ArrayList<TPSubscription>();

	/**
	 * Just a list for data entitlements. Mutable.
	 */
	public List<Entitlement> entitlements = new ArrayList<Entitlement>();

	/**
	 * The user's balances; replaced entry by entry through addBalance.
	 */
	public final List<Balance> balances = DebugLog.createList();
	public List<Object> billingProfiles = new ArrayList<Object>();
	public List<PersonaImpl> personas;
	public Map<String, String> preferences = new HashMap<String, String>();
	public String network;
	public String locale;
	public Date dob;
	public int hasOptin = 0;
	public String country;
	public String currency;
	public ArrayList<Matchable> matchables = new ArrayList<Matchable>();
	public List<Verification> verifications = new ArrayList<Verification>();
	public List<String> blockedContactMethods = new ArrayList<String>();

	/**
	 * Any birth date at or before this marker counts as "no birth date" in getDateOfBirth.
	 */
	public static BigInteger MIGRATED_EMPTY_DOB_IN_MILLISECONDS = new BigInteger("-5364633600000");
	
	/**
	 * just a simple constructor
	 *
	 * @param country     string
	 * @param locale      localestring
	 * @param dob         birthdate in milliseconds
	 */
	public UserImpl(String id, long createdDate, String country, List<PersonaImpl> personas, int hasOptin, String locale, long dob) {
		this.id = id;
		this.createdDate = createdDate;
		this.country = country;
		this.personas = personas;
		this.hasOptin = hasOptin;
		this.locale = locale;
		// The zero-arg constructor leaves dob null, so getDateOfBirth needs dob assigned first.
		this.dob = new Date(dob);
	}

	/**
	 * Zero-arg constructor
	 */
	public UserImpl() {

	}

	/**
	 * An entry equal to b is removed and b is appended, so the newest copy replaces the old one
	 * and moves to the end. Equality comes from Balance.equals.
	 */
	public synchronized void addBalance(Balance b) {
		synchronized (balances) {
			if (!balances.contains(b)) {
				balances.add(b);
			} else {
				balances.remove(balances.indexOf(b));
				balances.add(b);
			}
		}
	}

	@Override
	public List<String> getBlockedContactMethods() {
		return blockedContactMethods;
	}

	/**
	 * Get user's country
	 *
	 * @return string country name
	 */
	@Override
	public String getCountry() {
		return country;
	}

	@Override
	public long getCreatedDate() {
		return createdDate;
	}

	/**
	 * @return double - the total balance over all credit types.
	 */
	@Override
	public synchronized double getBalance() {
		return getBalanceByCreditType("TOTAL");
	}

	@Override
	public synchronized double getBalanceByCreditType(String creditType) {
		IronSource.debug("UserImpl", "currency " + (currency == null));
		// With a currency set, only USD and CAD balances count. Without one, every balance counts
		// whatever its currency.
		if (currency != null) {
			BigDecimal total = BigDecimal.ZERO;
			synchronized (balances) {
				for (Balance b : balances) {
					if (b.getCurrencyType().equalsIgnoreCase("USD") || b.getCurrencyType().equalsIgnoreCase("CAD")) {
						// "TOTAL" sums every credit type. Any other creditType must be non-null,
						// since creditType.equals is called on it.
						if ("TOTAL".equals(creditType)) {
							// Each value is cut to 2 decimals before adding, e.g. 1.239 + 0.999
							// gives 1.23 + 0.99 = 2.22. String.valueOf keeps the double's short
							// decimal form out of the BigDecimal.
							total = total.add(new BigDecimal(String.valueOf(b.getValue())).setScale(2, BigDecimal.ROUND_DOWN));
						} else if (creditType.equals(b.getCreditType())) {
							total = total.add(new BigDecimal(String.valueOf(b.getValue())).setScale(2, BigDecimal.ROUND_DOWN));
						}
					}
				}
			}
			return total.doubleValue();
		}
		BigDecimal total = BigDecimal.ZERO;
		synchronized (balances) {
			for (Balance b : balances) {
				if ("TOTAL".equals(creditType)) {
					total = total.add(new BigDecimal(String.valueOf(b.getValue())).setScale(2, BigDecimal.ROUND_DOWN));
				} else if (creditType.equals(b.getCreditType())) {
					total = total.add(new BigDecimal(String.valueOf(b.getValue())).setScale(2, BigDecimal.ROUND_DOWN));
				}
			}
		}
		return total.doubleValue();
	}

	/**
	 * Returns the first matching balance's value without rounding, or 0 when none matches. An
	 * entry that throws is printed and skipped.
	 */
	@Override
	public double getBalanceForType(Balance.BalanceType type) {
		synchronized (balances) {
			for (Balance b : balances) {
				try {
					if (b.getBalanceType().equalsIgnoreCase(type.toString())) {
						return b.getValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return 0F;
		}
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Precedence is the explicit currency, then country (US gives USD, CA gives CAD, any other
	 * gives USD), then the first balance's currency. USD is used when there are no balances.
	 */
	@Override
	public String getCurrencyType() {
		String ret = "USD";
		if (!StringCrypto.isEmpty(currency)) {
			ret = currency;
		} else if (!StringCrypto.isEmpty(country)) {
			if (country.equalsIgnoreCase("US")) {
				ret = "USD";
			} else if (country.equalsIgnoreCase("CA")) {
				ret = "CAD";
			}
		} else {
			try {
				ret = balances.get(0).getCurrencyType();
			} catch (Exception e) {
				IronSource.error("UserImpl", e);
			}
		}
		return ret;
	}

	@Override
	public Persona getCurrentPersona() {
		// Throws if personas is null or empty.
		return personas.get(0);
	}

	@Override
	public Date getDateOfBirth() {
		// Needs dob non-null. Values at or below the marker return null.
		BigInteger createTimeAsBigInt = new BigInteger(Long.toString(dob.getTime()));

		if ((createTimeAsBigInt.compareTo(MIGRATED_EMPTY_DOB_IN_MILLISECONDS) == -1) || (createTimeAsBigInt.compareTo(MIGRATED_EMPTY_DOB_IN_MILLISECONDS) == 0)) {
			// Dates at or before the migrated empty marker mean no birth date was set
			return null;
		} else {
			return dob;
		}
	}

	/**
	 * Get a list of the user's entitlements
	 *
	 * @return the entitlements list
	 */
	@Override
	public synchronized List<Entitlement> getEntitlements() {
		// Returns the live list, so callers' changes alter this user.
		return entitlements;
	}

	/**
	 * Duplicates by Entitlement.equals are ignored.
	 */
	public synchronized void addEntitlement(Entitlement e) {
		if (!entitlements.contains(e)) {
			entitlements.add(e);
		}
	}

	@Override
	public TPSubscription getFirstSubscriptionMatchingEntitlement(Entitlement entitlement) {

		// error checking
		if (entitlement == null || entitlement.getSkuId() == null) {
			return null;
		} else {

			// iterate through subscriptions
			for (TPSubscription subscription : subscriptions) {

				// return the first subscription whose skuId matches the Entitlement
				if (subscription.getSkuId().equals(entitlement.getSkuId())) {
					return subscription;
				}
			}
		}
		return null;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	/**
	 * Get the user's matchables
	 *
	 * @return the matchables list
	 */
	@Override
	public synchronized List<Matchable> getMatchables() {
		return matchables;
	}

	/**
	 * Unlike the other add methods, this one does not skip duplicates.
	 */
	public synchronized void addMatchable(Matchable matchable) {
		matchables.add(matchable);
	}

	public String getNetwork() {
		return network;
	}

	@Override
	public List<Persona> getPersonas() {
		// The returned list is a copy, so changes to it do not reach personas. A null personas
		// list throws here.
		ArrayList<Persona> ret = new ArrayList<Persona>();
		ret.addAll(personas);
		return ret;
	}

	/**
	 * Get the primary persona object
	 *
	 * @return the current persona
	 */
	@Override
	public Persona getPrimaryPersona() {
		return getCurrentPersona();
	}

	/**
	 * Get a list of the user's subscriptions
	 *
	 * @return the subscriptions list
	 */
	@Override
	public synchronized List<TPSubscription> getSubscriptions() {
		return subscriptions;
	}

	public synchronized void addSubscription(TPSubscription s) {
		if (!subscriptions.contains(s)) {
			subscriptions.add(s);
		}
	}

	@Override
	public String getUserId() {
		return id;
	}

	@Override
	public synchronized List<Entitlement> getValidEntitlements() {
		List<Entitlement> validEntitlements = new ArrayList<Entitlement>();
		for (Entitlement e : entitlements) {
			// Validity comes from Entitlement.isExpired, not from the server-time comparison in
			// hasEntitlement.
			if (!e.isExpired()) {
				validEntitlements.add(e);
			}
		}
		return validEntitlements;

	}

	@Override
	public List<Verification> getVerifications() {
		return verifications;
	}

	public synchronized void addVerification(Verification v) {
		if (!verifications.contains(v)) {
			verifications.add(v);
		}
	}

	@Override
	public synchronized boolean hasEntitlement(String code) {
		return this.hasEntitlement(code, true);
	}

	@Override
	public synchronized boolean hasEntitlement(String code, boolean checkExpiration) {
		if (checkExpiration) {
			long localServerTime = ServerTimeSync.getCurrentTime();

			for (Entitlement entitlement : entitlements) {
				// Expiry is inclusive: an expiration equal to the current server time still
				// counts.
				if (entitlement.getCode().equals(code) && entitlement.getExpirationDate() >= localServerTime) {
					return true;
				}
			}
		} else {
			// Without the expiration check, just check whether the code is there
			for (Entitlement entitlement : entitlements) {
				if (entitlement.getCode().equals(code)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * returns whether the user has an unexpired entitlement for a product
	 *
	 * @param skuId
	 */
	@Override
	public synchronized boolean hasProduct(String skuId) {

		long localServerTime = ServerTimeSync.getCurrentTime();

		// iterate through entitlements
		for (Entitlement entitlement : entitlements) {
			// check product identifier and expiration date
			if (entitlement.getSkuId() != null && entitlement.getSkuId().equals(skuId) && entitlement.getExpirationDate() >= localServerTime) {
				return true;
			}
		}

		// return default value
		return false;
	}

	/**
	 * returns whether the user has an unexpired entitlement whose subscription matches the product
	 *
	 * @param productId
	 */
	@Override
	public synchronized boolean hasProductSubscription(String productId) {

		long localServerTime = ServerTimeSync.getCurrentTime();

		// iterate through entitlements
		for (Entitlement entitlement : entitlements) {

			// Only the first subscription with the same skuId is checked for each entitlement.
			TPSubscription subById = getFirstSubscriptionMatchingEntitlement(entitlement);

			// check product identifier and expiration date
			if (subById != null && subById.getExternalProductId() != null && subById.getExternalProductId().equals(productId)
					&& entitlement.getExpirationDate() >= localServerTime) {
				return true;
			}
		}

		// return default value
		return false;
	}

	@Override
	public Boolean isCountry(List<String> countryIsoCode) {
		// A null country never matches, since equalsIgnoreCase(null) is false. A null list element
		// throws.
		for (String s : countryIsoCode) {
			if (s.equalsIgnoreCase(country)) {
				return true;
			}
		}
		return false;
	}

	public void setBlockedContactMethods(List<String> blockedContactMethods) {
		this.blockedContactMethods = blockedContactMethods;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNetwork(String network) {
		this.network = network;
	}
}
