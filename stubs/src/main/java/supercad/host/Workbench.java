/*
 * Stand-in for SuperCAD's workbench, on a plain class path: an E4 context with the command services,
 * the asset library's command "dressing.command.assetmodeladded" with a handler that prints the asset's
 * path, and the handler class given (the model info exporter's InvokerHandler) executed as a command.
 */
package supercad.host;

import java.util.Map;

import javax.inject.Named;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.e4.core.commands.CommandServiceAddon;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;

public class Workbench {

	private static final String ASSET_ADDED = "dressing.command.assetmodeladded";
	private static final String ASSET_PATH = "dressing.commandparameter.asset_path";
	private static final String INVOKE = "supercad.command.invoke";

	public static class AssetModelAddedHandler {
		@Execute
		public void execute(@Named(ASSET_PATH) String assetPath) {
			System.out.println("asset model added: " + assetPath);
		}
	}

	public static void main(String[] args) throws Exception {
		IEclipseContext context = EclipseContextFactory.create();
		ContextInjectionFactory.make(CommandServiceAddon.class, context);
		ECommandService commandService = context.get(ECommandService.class);
		EHandlerService handlerService = context.get(EHandlerService.class);
		Category category = commandService.defineCategory("supercad.category", "SuperCAD", null);
		commandService.defineCommand(ASSET_ADDED, "asset model added", null, category, new IParameter[] { new IParameter() {
			@Override public String getId() { return ASSET_PATH; }
			@Override public String getName() { return "asset path"; }
			@Override public IParameterValues getValues() { return Map::of; }
			@Override public boolean isOptional() { return false; }
		} });
		handlerService.activateHandler(ASSET_ADDED, new AssetModelAddedHandler());
		commandService.defineCommand(INVOKE, args[0], null, category, null);
		handlerService.activateHandler(INVOKE, ContextInjectionFactory.make(Class.forName(args[0]), context));
		handlerService.executeHandler(commandService.createCommand(INVOKE, null));
	}
}
