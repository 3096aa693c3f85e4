/*
 * Compares the number of local person accounts with a licensed maximum and builds an error naming
 * both numbers. The count is taken once at construction, so later account changes are not seen.
 */
package de.o33.license.v2.bo.validate.condition;

import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

public class MaxAllowedUsersCondition implements Condition {

	private final int numAccounts;
	private final int maxAllowedUsers;

	public MaxAllowedUsersCondition(IRuntimeEnvironment context, int maxAllowedUsers) {
		this.maxAllowedUsers = maxAllowedUsers;
		// Only PERSON accounts are counted, so other account types do not use up the limit.
		this.numAccounts = context.provider().fetch(PersonAndAccountHandler.class)
				.getLocalAccounts(PersonAndAccountHandler.AccountType.PERSON).size();
	}

	@Override
	public boolean isValid() {
		// Inclusive bound: 10 accounts against a maximum of 10 passes.
		return this.numAccounts <= this.maxAllowedUsers;
	}

	@Override
	public String getError() {
		return "This license is only valid for max. " + this.maxAllowedUsers + " user account(s). You currently have " + this.numAccounts
				+ " account(s).";
	}
}
