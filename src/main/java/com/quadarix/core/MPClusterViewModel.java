/*
 * Adds nothing to MPViewModel; being final, it only closes the hierarchy.
 */
package com.quadarix.core;

public final class MPClusterViewModel extends MPViewModel {

}
