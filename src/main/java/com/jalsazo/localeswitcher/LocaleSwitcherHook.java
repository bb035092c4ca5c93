/*
 * Registers itself with the Equinox hook registry as an activator hook factory and keeps the
 * framework configuration from that registry. When the framework starts the activator, the
 * language switch runs with that stored configuration. This relies on addHooks being called before
 * start.
 */
package com.jalsazo.localeswitcher;

import org.eclipse.osgi.internal.framework.EquinoxConfiguration;
import org.eclipse.osgi.internal.hookregistry.ActivatorHookFactory;
import org.eclipse.osgi.internal.hookregistry.HookConfigurator;
import org.eclipse.osgi.internal.hookregistry.HookRegistry;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class LocaleSwitcherHook implements HookConfigurator, ActivatorHookFactory, BundleActivator {
	
	private EquinoxConfiguration configuration;
	
	@Override
	public void addHooks(HookRegistry hookRegistry) {
		hookRegistry.addActivatorHookFactory(this);
		// start reads this field, so it holds the configuration only if addHooks has already run
		// on this same object.
		configuration = hookRegistry.getConfiguration();
		System.out.println("- Register Framework hook for LocaleSwitcher...");
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		LanguageSwitcher.getInstance().switchLanguage(configuration);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}
	
	@Override
	public BundleActivator createActivator() {
		// The factory hands back itself rather than a new object, so the activator is the instance
		// whose configuration field addHooks set.
		return this;
	}
}
