/*
 * Runs a desktop tool that takes a 3D model file dropped onto an OpenGL canvas, previews it, lets
 * the user fill in name, UUID, category, image paths, scale, elevation and flags, and then exports
 * it as an asset folder. The form's listeners write straight into the instance's fields, and the
 * drop handler derives size and center from the loaded model. On export the fields are checked,
 * the source files are copied into a new folder, an info.xml is written, fbx-conv is run to
 * produce model.g3dj, and on success an Eclipse command announces the new asset. run() must build
 * the controls before the scene, and a model must be dropped before scaling or exporting.
 */
package org.gardaria.supercad.tools.internal.modelinfo;

import api.backend.ApplicationContext;
import api.backend.SWTGLApplication;
import api.graphics.Model;
import api.graphics.ModelInstance;
import api.graphics.Scene;

import com.frs.supercad.types.ObjectCategory;

import dressing.config.WorkspaceConfiguration;
import dressing.io.IOUtilities;
import dressing.model.persistence.mappers.MapperProvider;

import gdxapp.object3d.ModelInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.inject.Inject;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.opengl.GLData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL;

/**
 * Holds both the widgets and the model state they edit, so each listener only assigns a field and
 * export() reads them all back after verify() refreshes the text-based ones.
 */
@Creatable
public class ModelInfoExporter {
	
	
	/**
	 * Property keys under which copyFiles() records the absolute paths of the copied files;
	 * export() reads the low-poly key back to find the file to convert.
	 */
	private final String PATH_TO_LP_KEY = "path_to_LP";
	private final String PATH_TO_HP_KEY = "path_to_HP";
	private final String PATH_TO_FRONT_IMG_KEY = "front-texture";
	private final String PATH_TO_TOP_IMG_KEY = "top-texture";
	private final String PATH_TO_PREVIEW_IMG_KEY = "preview-texture";
	private String modelPath;
	private UUID uuid;
	private String name;
	private ObjectCategory category;
	/**
	 * Model size multiplied by 1000 when it is loaded; both the displayed size and the exported
	 * size are derived from it and the current scale.
	 */
	private Vector3f originalScale=new Vector3f();
	/**
	 * User scale factor, reset to 1 on each drop and set from the scale spinner with three
	 * decimals.
	 */
	private float scale=1;
	/**
	 * Displayed in the size spinners as originalScale times scale, but verify() overwrites it with
	 * the exported size, which is a thousand times smaller.
	 */
	private Vector3f size=new Vector3f();
	/**
	 * Center of the loaded instance, shown in the spinners after multiplying by 1000.
	 */
	private Vector3f center=new Vector3f();
	private String pathToFront;
	private String pathToTop;
	private String pathToLowPoly;
	private boolean isConstraint;
	private boolean isExtrusionMaker;
	private boolean isDoor;
	/**
	 * Elevation spinner value divided by 1000, exported as the model's elevation.
	 */
	private float altitude;
	private Text txtName;
	private Text txtID;
	private Text txtLP;
	private Text txtFrontImg;
	private Text txtTopImg;
	private Text txtPreviewImg;
	/**
	 * Created in run() after the controls, so a drop handled before run() finishes would find it
	 * null.
	 */
	private Scene scene;
	private  Spinner spnWidth;
	private  Spinner spnHeight;
	private Spinner spnDepth;

	private Spinner spnX;

	private Spinner spnY;

	private Spinner spnZ;

	private GLCanvas canvas;

	/**
	 * Injected by the Eclipse context; both stay null if the class is built with plain new, and
	 * export() needs them once conversion succeeds.
	 */
	@Inject
	private EHandlerService handlerService;
	@Inject
	private ECommandService commandService;
	private Spinner spnElevation;
	/**
	 * The previewed instance; it stays null until a model is dropped, which scaleChanged() checks
	 * for.
	 */
	private ModelInstance instance;
	protected boolean isLightSrc;

	private ComboViewer cvCategory;
	
	/**
	 * Builds a two-column grid with the GL canvas on the left and the form on the right; each
	 * input gets a listener that copies its value into the matching field.
	 */
	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout();
		gl_container.numColumns = 2;
		container.setLayout(gl_container);
		
		Composite canvasContainer = new Composite(container, SWT.NONE);
		canvasContainer.setLayout(new GridLayout(1, false));
		canvasContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		canvasContainer.setBackground(new Color(255,0,0));
		createCanvas(canvasContainer);
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,true, 1, 1));
		
		Label lblName = new Label(composite, SWT.NONE);
		lblName.setBounds(0, 0, 70, 20);
		lblName.setText("Name: ");
		
		txtName = new Text(composite, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		
		Label lblUuid = new Label(composite, SWT.NONE);
		lblUuid.setText("UUID");
		
		Composite uuidRow = new Composite(composite, SWT.NONE);
		uuidRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		uuidRow.setLayout(new GridLayout(2, false));
		
		txtID = new Text(uuidRow, SWT.BORDER);
		txtID.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		
		Button btnGenerate = new Button(uuidRow, SWT.NONE);
		btnGenerate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Keeps the field and the text box in sync; verify() still re-parses the text, so
				// a hand-edited UUID wins.
				uuid=UUID.randomUUID();
				txtID.setText(uuid.toString());
			}
		});
		btnGenerate.setText("generate");
		
		Label lblCategory = new Label(composite, SWT.NONE);
		lblCategory.setText("Category: ");
		
		cvCategory = new ComboViewer(composite, SWT.READ_ONLY);
		cvCategory.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false));
		cvCategory.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof ObjectCategory) {
					return ((ObjectCategory)element).displayName();
				}
				return super.getText(element);
			}
		});
		cvCategory.setContentProvider(ArrayContentProvider.getInstance());
		cvCategory.setInput(ObjectCategory.values());
		// Setting the default selection below fires this listener, so category starts as OTHER
		// rather than null.
		cvCategory.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				category=((ObjectCategory)cvCategory.getStructuredSelection().getFirstElement());
			}
		});
		cvCategory.setSelection(new StructuredSelection(ObjectCategory.OTHER));
		
		Label lblPathToLp = new Label(composite, SWT.NONE);
		lblPathToLp.setText("path to LP:");
		
		Composite lpRow = new Composite(composite, SWT.NONE);
		lpRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		lpRow.setLayout(new GridLayout(2, false));
		
		txtLP = new Text(lpRow, SWT.BORDER);
		GridData gd_txtLP = new GridData(SWT.FILL, SWT.TOP, true,false, 1, 1);
		gd_txtLP.minimumWidth = 400;
		txtLP.setLayoutData(gd_txtLP);
		
		Button btnBrowseLP = new Button(lpRow, SWT.NONE);
		// Each "..." button fills its text box with the chosen path; the paths are read only when
		// exporting.
		btnBrowseLP.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				openFileDialog(txtLP);
			}
		});
		btnBrowseLP.setText("...");
		
		Label lblFrontImg = new Label(composite, SWT.NONE);
		lblFrontImg.setText("front img:");
		
		Composite frontImgRow = new Composite(composite, SWT.NONE);
		frontImgRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		frontImgRow.setLayout(new GridLayout(2, false));
		
		txtFrontImg = new Text(frontImgRow, SWT.BORDER);
		txtFrontImg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		
		Button btnBrowseFrontImg = new Button(frontImgRow, SWT.NONE);
		btnBrowseFrontImg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				openFileDialog(txtFrontImg);
			}
		});
		btnBrowseFrontImg.setText("...");
		
		Label lblTopImg = new Label(composite, SWT.NONE);
		lblTopImg.setText("top img");
		
		Composite topImgRow = new Composite(composite, SWT.NONE);
		topImgRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		topImgRow.setLayout(new GridLayout(2, false));
		
		txtTopImg = new Text(topImgRow, SWT.BORDER);
		txtTopImg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		
		Button btnBrowseTopImg = new Button(topImgRow, SWT.NONE);
		btnBrowseTopImg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				openFileDialog(txtTopImg);
			}
		});
		btnBrowseTopImg.setText("...");
		
		Label lblPrevImg = new Label(composite, SWT.NONE);
		lblPrevImg.setText("preview img");
		
		Composite previewImgRow = new Composite(composite, SWT.NONE);
		previewImgRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,false, 1, 1));
		previewImgRow.setLayout(new GridLayout(2, false));
		
		txtPreviewImg = new Text(previewImgRow, SWT.BORDER);
		txtPreviewImg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		
		Button btnBrowsePreviewImg = new Button(previewImgRow, SWT.NONE);
		btnBrowsePreviewImg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				openFileDialog(txtPreviewImg);
			}
		});
		btnBrowsePreviewImg.setText("...");
		
		Label lblSize = new Label(composite, SWT.NONE);
		lblSize.setText("size: ");
		
		Composite sizeRow = new Composite(composite, SWT.NONE);
		sizeRow.setLayout(new GridLayout(5, false));
		
		// Size spinners are read-only displays; scaleChanged() and updateSizeUI() set their
		// values.
		spnWidth = new Spinner(sizeRow, SWT.BORDER);
		spnWidth.setEnabled(false);
		spnWidth.setMaximum(1000000);
		spnWidth.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				size.x=spnWidth.getSelection();
			}
		});
		spnWidth.setBounds(0, 0, 59, 26);
		
		 spnHeight = new Spinner(sizeRow, SWT.BORDER);
		spnHeight.setEnabled(false);
		spnHeight.setMaximum(1000000);
		spnHeight.setBounds(0, 0, 59, 26);
		spnHeight.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				size.y=spnHeight.getSelection();
			}
		});
		
		 spnDepth = new Spinner(sizeRow, SWT.BORDER);
		spnDepth.setEnabled(false);
		spnDepth.setMaximum(1000000);
		spnDepth.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				size.z=spnDepth.getSelection();
			}
		});
		
		Label lblScale = new Label(sizeRow, SWT.NONE);
		lblScale.setText("scale:");
		
		
		// Integer spinner shown with three decimals: selection 1000 displays 1.000, the minimum 1
		// is 0.001, and each step of 10 adds 0.010.
		Spinner spnScale = new Spinner(sizeRow, SWT.BORDER);
		spnScale.setIncrement(10);
		spnScale.setPageIncrement(100);
		spnScale.setMaximum(1000000);
		spnScale.setMinimum(1);
		spnScale.setDigits(3);
		spnScale.setSelection(1000);
		spnScale.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Turns the raw selection into a factor, e.g. 2500 times 10 to the power -3 gives
				// 2.5, then rescales the preview and the size display.
				scale=(float) (spnScale.getSelection()*Math.pow(10, -spnScale.getDigits()));
				scaleChanged();
			}
		});
		
		Label lblCenter = new Label(composite, SWT.NONE);
		lblCenter.setText("center: ");
		
		Composite centerRow = new Composite(composite, SWT.NONE);
		centerRow.setLayout(new GridLayout(3, false));
		
		 // Read-only display of the model center, filled by updateCenterUI().
		 spnX = new Spinner(centerRow, SWT.BORDER);
		spnX.setMaximum(1000000);
		spnX.setEnabled(false);
		
		 spnY = new Spinner(centerRow, SWT.BORDER);
		spnY.setMaximum(1000000);
		spnY.setEnabled(false);
		
		 spnZ = new Spinner(centerRow, SWT.BORDER);
		spnZ.setMaximum(1000000);
		spnZ.setEnabled(false);
		
		Label lblElevation = new Label(composite, SWT.NONE);
		lblElevation.setText("Elevation: ");
		
		 spnElevation = new Spinner(composite, SWT.BORDER);
		// Limit of 9999 caps the elevation at 9.999 after the division by 1000.
		spnElevation.setMaximum(9999);
		spnElevation.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				altitude=spnElevation.getSelection()/1000f;
			}
		});
		
		// Each checkbox mirrors its selection into a boolean that export() writes as a property.
		Button btnConstraint = new Button(composite, SWT.CHECK);
		btnConstraint.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnConstraint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isConstraint=btnConstraint.getSelection();
			}
		});
		btnConstraint.setText("is Constraint");
		
		Button btnExtrusionMaker = new Button(composite, SWT.CHECK);
		btnExtrusionMaker.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isExtrusionMaker=btnExtrusionMaker.getSelection();
			}
		});
		btnExtrusionMaker.setText("is Extrusion Maker");
		// Empty labels fill the second grid column so the next checkbox starts on a new row.
		new Label(composite, SWT.NONE);
		
		Button btnDoor = new Button(composite, SWT.CHECK);
		btnDoor.setText("door");
		btnDoor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isDoor=btnDoor.getSelection();
			}
		});
		new Label(composite, SWT.NONE);
		
		Button btnLightSrc = new Button(composite, SWT.CHECK);
		btnLightSrc.setText("is Light Source");
		btnLightSrc.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isLightSrc=btnLightSrc.getSelection();
			}
		});
		
		
		new Label(composite, SWT.NONE);
		Composite exportRow = new Composite(composite, SWT.NONE);
		exportRow.setLayout(new GridLayout(1, false));
		exportRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		Button btnExport = new Button(exportRow, SWT.NONE);
		btnExport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				export();
			}
		});
		btnExport.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		btnExport.setText("export");
	}
	
	/**
	 * Recomputes the displayed size from the loaded size, e.g. originalScale (2000, 500, 800) with
	 * scale 1.5 shows 3000, 750 and 1200; the casts truncate the fractions.
	 */
	protected void scaleChanged() {
		size.set(new Vector3f(originalScale).mul(scale));
		spnWidth.setSelection((int) size.x);
		spnHeight.setSelection((int) size.y);
		spnDepth.setSelection((int) size.z);
		// Replaces the whole instance transform with a pure scale matrix; before any drop only the
		// numbers change.
		if(instance!=null)instance.setTransform(new Matrix4f().scale(scale));
	}

	/**
	 * Writes the chosen path into the given text box; cancelling the dialog returns null and
	 * leaves the box unchanged.
	 */
	protected void openFileDialog(Text out) {
		FileDialog fileDialog=new FileDialog(out.getShell(), SWT.NONE);
		// Opens the dialog in the dropped model's folder, where its textures and variants usually
		// sit.
		if(modelPath!=null) {
			File modelDir=new File(modelPath).getParentFile();
			fileDialog.setFilterPath(modelDir.getAbsolutePath());
		}
		String path=fileDialog.open();
		if(path!=null) {
			out.setText(path);
		}
	}



	/**
	 * Creates a double-buffered GL canvas, makes its context current and loads OpenGL functions
	 * before any rendering, then registers the canvas globally and accepts file drops.
	 */
	private void createCanvas(Composite parent) {
		GLData data = new GLData();
		data.doubleBuffer = true;
		
		canvas = new GLCanvas(parent, SWT.BORDER, data);
		GridData gd_canvas = new GridData(SWT.CENTER, SWT.CENTER, true,true, 1, 1);
		gd_canvas.widthHint = 720;
		gd_canvas.heightHint = 480;
		canvas.setLayoutData(gd_canvas);
		canvas.setCurrent();
		GL.createCapabilities();
		ApplicationContext.setCanvas(canvas);
		
		// Only file transfers are accepted, so event.data arrives as an array of paths.
		DropTarget dropTarget=new DropTarget(canvas, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(new Transfer[] {FileTransfer.getInstance()});
		dropTarget.addDropListener(new DropTargetAdapter() {
			public void drop(DropTargetEvent event) {
				String[] paths=(String[]) event.data;
				// If several files are dropped, only the first one is loaded.
				modelPath=paths[0];
				modelPathChanged();
			};
		});
	}
	
	/**
	 * Loads the dropped file, puts it in the cleared scene as the only drawable, and refreshes
	 * size, center and the default name from it.
	 */
	private void modelPathChanged() {
		Model model=new Model(modelPath);
		model.load();
		instance = new ModelInstance(model);
		// Resets the factor to 1 so the size shown right after a drop is the model's own size.
		scale=1;
		scene.reset();
		scene.addDrawable(instance);
		
		// Stores the size multiplied by 1000, e.g. a size of (2, 0.5, 0.8) gives (2000, 500, 800).
		originalScale.set(instance.getSize().mul(1000));
		size.set(new Vector3f(originalScale).mul(scale));
		
		// Picks the factor that fits the largest side to 1000, e.g. (2000, 500, 800) gives
		// min(0.5, 2, 1.25) = 0.5, which shrinks the preview; a zero side yields infinity and so
		// never wins.
		float fitScale=Math.min(1000/size.x, Math.min(1000/size.y, 1000/size.z));
		instance.scale(fitScale);
		
		// The center is taken after the fit scaling, so the camera aims at the scaled instance.
		center=instance.getCenter();
		scene.getCamera().lookAt(center);
		updateSizeUI();
		updateCenterUI();
		
		// Keeps the file name up to the first dot, so chair.v2.fbx becomes chair.
		name=new File(modelPath).getName().split("\\.")[0];
		txtName.setText(name);
	}

	private void updateSizeUI() {
		spnWidth.setSelection(Math.round(size.x));
		spnHeight.setSelection(Math.round(size.y));
		spnDepth.setSelection(Math.round(size.z));
	}
	/**
	 * Multiplies by 1000 and rounds, so a center x of 0.1234 shows 123.
	 */
	private void updateCenterUI() {
		spnX.setSelection(Math.round(center.x*1000));
		spnY.setSelection(Math.round(center.y*1000));
		spnZ.setSelection(Math.round(center.z*1000));
	}
	
	/**
	 * Reports missing input without side effects if verify() fails; otherwise it builds the folder
	 * and metadata, converts the low-poly file, and either announces the asset or deletes the
	 * folder.
	 */
	public void export() {
		if(!verify()) {
			MessageBox messageBox = new MessageBox(txtName.getShell(), SWT.ICON_ERROR | SWT.OK);
			messageBox.setText("error");
			messageBox.setMessage("missing info");
			messageBox.open();
		}else {
			// Name and UUID are joined with no separator, so chair with UUID u becomes the folder
			// chairu.
			File folder =new File(WorkspaceConfiguration.getModelsDir()+File.separator+name+uuid.toString());
			
			Properties props=new Properties();
			// Booleans are stored as Boolean objects in the Properties table; the XML mapper
			// decides how they are written.
			props.put("category", "Model3D");
			props.put("class", "Cuisine");
			props.put("constraint", isConstraint);
			props.put("is_extrusin_maker", isExtrusionMaker);
			props.put("is_light_src", isLightSrc);
			if(isDoor)props.put("role", "door");
			
			
			// Any failure in copying or in writing the XML marks the export as failed, which later
			// deletes the folder and skips conversion.
			boolean written=true;
			try {
				copyFiles(folder,props);
			} catch (IOException e) {
				e.printStackTrace();
				written=false;
			}
			// Width, height and depth take the size that verify() just set, i.e. the loaded size
			// times the scale factor.
			ModelInfo info=new ModelInfo();
			info.setName(name);
			info.setUuid(uuid);
			info.setCategory(category);
			info.setWidth(size.x);
			info.setHeight(size.y);
			info.setDepth(size.z);
			info.setElevation(altitude);
			info.setProperties(props);
			
			// Written next to the copied files, so the announced folder holds both the metadata
			// and the assets.
			File file=new File(folder, "info.xml");
			try {
				file.createNewFile();
				MapperProvider.getXmlMapper().write(info, file);
			} catch (IOException e) {
				e.printStackTrace();
				written=false;
			}
			
			String feedBack="";
			// Short-circuit means conversion runs only after a full write; this also avoids
			// passing a null path if copying failed before the low-poly key was set.
			if (written && convertObj(folder,info.getProperties().getProperty(PATH_TO_LP_KEY))) {
				Map<String,Object> map=new HashMap<>();
				map.put("dressing.commandparameter.asset_path",folder.getAbsolutePath());
				ParameterizedCommand cmd = commandService.createCommand("dressing.command.assetmodeladded", map);
				handlerService.executeHandler(cmd);
				feedBack="objet exporté et converti avec succée!";
			}else {
				// On any failure the partly built folder is removed, so a failed export leaves no
				// asset behind.
				IOUtilities.deleteFolder(folder);
				feedBack="l' export à échoué!";
			}
			
			MessageBox messageBox = new MessageBox(txtName.getShell(), SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText("export terminée");
			messageBox.setMessage(feedBack);
			messageBox.open();
		}
	}

	/**
	 * Runs fbx-conv through cmd.exe inside the asset folder to turn the given file into
	 * model.g3dj, and returns true only if it exits with code 0.
	 */
	public boolean convertObj(File folder,String fileName) {

		Path modelPath = Paths.get(fileName).normalize();
		Path folderPath = Paths.get(folder.getAbsolutePath()).normalize();
		// The tool runs with the folder as its working directory, so the file is passed relative
		// to it; C:\m\chairu\chair.fbx under C:\m\chairu becomes chair.fbx.
		Path path = folderPath.relativize(modelPath);
		
        String executable ="fbx-conv.exe";
        String option = "-v -o g3dj";

        // The whole command is one string handed to cmd /c, with the input path quoted so spaces
        // survive.
        ProcessBuilder processBuilder = new ProcessBuilder(
                "cmd.exe", "/c", executable + " " + option + " \"" + path.toString() + "\" model.g3dj"
        );

        processBuilder.directory(folder);
        processBuilder.redirectErrorStream(true);

        try {
            Process process = processBuilder.start();

            // Stderr is merged into stdout, and the output is read to the end before waiting so a
            // full pipe cannot stall the converter.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }
            reader.close();

            int exitCode = process.waitFor();
            System.out.println("Process exited with code: " + exitCode);
            // A nonzero exit code is turned into an exception so the catch below handles it like a
            // launch failure.
            if(exitCode!=0)throw new Exception("issue with conversion");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    
	}
	
	/**
	 * Refreshes name, size, paths and UUID from the widgets and returns false on the first missing
	 * or invalid one; export() relies on these refreshed fields.
	 */
	private boolean verify() {
		name=txtName.getText();
		// Undoes the 1000 factor, e.g. originalScale (2000, 500, 800) with scale 1.5 becomes (3,
		// 0.75, 1.2).
		size.set(originalScale).mul(scale * 0.001f);
		pathToLowPoly=txtLP.getText();
		pathToFront=txtFrontImg.getText();
		pathToTop=txtTopImg.getText();
		// An unparseable UUID becomes null, which the check below rejects.
		try {
			uuid=UUID.fromString(txtID.getText());
		} catch (IllegalArgumentException e) {
			uuid=null;
		}
		
			// Rejects an empty name, an invalid UUID, a zero-length size (nothing dropped), and
			// low-poly, front or top paths that do not exist.
			if (name==null||name.length()<1) { 
				return false;
			}
			if(uuid==null) {
				return false;
			}
			if(size.length()<0.001f) {
				return false;
			}
			File file=new File(pathToLowPoly);
			if(!file.exists()) {
				return false;
			}
			file=new File(pathToFront);
			if(!file.exists()) {
				return false;
			}
			file=new File(pathToTop);
			if(!file.exists()) {
				return false;
			}
			
		
	
		return true;
	}
	
	/**
	 * Copies front and top images flat into the folder, mirrors the directory trees of the
	 * low-poly file and of the dropped model into it, and records where each main file landed.
	 */
	private void copyFiles(File folder,Properties properties) throws IOException {
		File src;
		File dest;
		
		// mkdir creates only the last level, so the models directory itself must already exist.
		folder.mkdir();
		
		// Images keep their file name at the folder root, and their new absolute paths replace the
		// originals in the properties.
		src= new File(pathToFront);
		dest=new File(folder, src.getName());
		dest.createNewFile();
		IOUtilities.copyFileUsingChannel(src, dest);
		properties.put(PATH_TO_FRONT_IMG_KEY, dest.getAbsolutePath());
		
		src=new File(pathToTop);
		dest=new File(folder, src.getName());
		dest.createNewFile();
		IOUtilities.copyFileUsingChannel(src, dest);
		properties.put(PATH_TO_TOP_IMG_KEY, dest.getAbsolutePath());
		
		src=new File(pathToLowPoly);
		dest=new File(folder, src.getName());
		// Copies every file under the low-poly file's folder with its relative path kept, so
		// textures next to it come along.
		ArrayList<File> files=IOUtilities.listFilesRec(src.getParentFile());
		for(File fileX:files) {
			String relPath=IOUtilities.getPathRelativeToParent(src.getParentFile().getAbsolutePath(), fileX.getAbsolutePath());
			File destX=new File(folder, relPath);
			destX.getParentFile().mkdirs();
			destX.createNewFile();
			IOUtilities.copyFileUsingChannel(fileX, destX);
		}
		// The low-poly file sits directly in its parent folder, so its copy is at the folder root
		// under the same name.
		properties.put(PATH_TO_LP_KEY, dest.getAbsolutePath());
		
		src=new File(modelPath);
		dest=new File(folder, src.getName());
		// Skips files already copied from the low-poly tree; when both models share a folder this
		// list is empty and nothing is copied twice.
		List<File> files2=IOUtilities.listFilesRec(src.getParentFile()).stream().filter(f->!files.contains(f)).toList();
		for(File fileX:files2) {
			String relPath=IOUtilities.getPathRelativeToParent(src.getParentFile().getAbsolutePath(), fileX.getAbsolutePath());
			File destX=new File(folder, relPath);
			destX.getParentFile().mkdirs();
			destX.createNewFile();
			IOUtilities.copyFileUsingChannel(fileX, destX);
		}
		// As with the low-poly file, the dropped model's copy lands at the folder root under its
		// own name.
		properties.put(PATH_TO_HP_KEY, dest.getAbsolutePath());

		
		
		
	}
	
	/**
	 * Builds its own Display and Shell, creates the controls and then the scene and the GL
	 * application bound to the canvas, and loops dispatching events until the window is closed.
	 */
	public void run() {
	    Display display = new Display();
	    Shell shell = new Shell(display);
	    shell.setText("model info exporter");
	    shell.setLayout(new FillLayout());
	    
	    Composite parent = new Composite(shell, SWT.NONE);
	    parent.setLayout(new FillLayout());
	    
	    createControl(parent);
	    
	    // Created after createControl() because the canvas and its GL context must exist first.
	    scene = new Scene();
		
		scene.init();
				
		// Links the scene to the canvas and registers the application globally.
		SWTGLApplication app = new SWTGLApplication(canvas, scene);
		ApplicationContext.setApplication(app);
	    
	    shell.pack();
	    shell.open();
	    
	    // Returns only when the shell is disposed.
	    while (!shell.isDisposed()) {
	        display.readAndDispatch();
	    }
	}
	
	

	
}
