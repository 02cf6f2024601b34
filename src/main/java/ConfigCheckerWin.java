/*
 * Builds a desktop window for checking spreadsheet workbooks, upgrading them, exporting them to
 * CSV and generating code from them, all through the shared CheckExcelManager singleton. The user
 * picks .xlsx files into fileListData and an output folder, then a button wraps one manager call
 * in a Task. ResultDialog.showAndRunTask runs that task on a worker thread, posts its results to
 * the dialog's list on the event thread and shows the dialog modally. When the dialog closes, the
 * task's stopTask asks the manager to stop. atomicTask lets only one task run at a time; a click
 * while one is running does nothing.
 */
import com.ixvezo.util.excel.CheckExcelManager;
import com.ixvezo.util.excel.ICheckResult;
import com.ixvezo.util.excel.IDataChecker;
import com.ixvezo.util.excel.IFieldProperty;
import com.ixvezo.util.excel.SimpleResult;
import com.ixvezo.util.excel.checker.CheckerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class ConfigCheckerWin extends javax.swing.JFrame {
	
	private static final long serialVersionUID = -5128947269815393162L;
	/**
	 * Holds the task now running, or null when idle. showAndRunTask claims it with compareAndSet,
	 * and the worker always resets it to null in its finally block, even when doTask throws.
	 */
	private AtomicReference<Task> atomicTask = new AtomicReference<>();
	/**
	 * Modal dialog that lists ICheckResult entries as "level: reason", colored by level. It is
	 * reused for every action; each show clears the previous entries first.
	 */
	class ResultDialog extends JDialog {
		/**
		 * JDialog's constructor calls dialogInit before this class's field initializers run, so
		 * these fields must keep no initializers, or the components built in dialogInit would be
		 * reset to null.
		 */
		private static final long serialVersionUID = -1530092616095670763L;
		private JList<ICheckResult> resultJList;
		private JScrollPane jScrollPane2;
		private JButton copyResultBtn;
		public JLabel tipLabel;
		
		/**
		 * List model behind resultJList; copyResultBtnActionPerformed reads it to build the
		 * clipboard text.
		 */
		DefaultListModel<ICheckResult> resultListData;
		
		/**
		 * Runs task.doTask on a new thread and shows the results. If another task already holds
		 * atomicTask, it returns at once without showing the dialog.
		 */
		public void showAndRunTask(Task task) {
			if(!atomicTask.compareAndSet(null, task)) return;
			Thread workerThread = new Thread(new Runnable() {				
				@Override
				public void run() {
					try {
						LinkedList<ICheckResult> result;
						try{
							// Any exception from doTask is turned into an ERROR-level result list,
							// so the user still sees a message and the finally block still frees
							// atomicTask.
							result = task.doTask();
						} catch (Exception e) {
							result = SimpleResult.CreateFromException(ICheckResult.MSG_LEVEL.ERROR, e);
						}
						final LinkedList<ICheckResult> taskResult = result;
						// The list model is changed only on the event thread; the worker hands its
						// results over through invokeLater instead of touching the model itself.
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								for (ICheckResult r : taskResult) {
									resultListData.addElement(r);
								}
							}
						});
					}
					finally {
						atomicTask.set(null);
					}
					
				}
			});
			// Old entries are cleared before the worker starts, so the new results, which arrive
			// later through the event queue, are never wiped by this clear.
			resultListData.clear();
			workerThread.start();
			// The dialog is modal, so this call blocks until the user closes it, while the event
			// queue keeps running and the worker's results appear in the list.
			setVisible(true);
			// Runs only after the dialog is closed, asking the task to stop. It is called whether
			// or not the task has already finished.
			task.stopTask();
		}
		/**
		 * Overrides the hook that JDialog's constructor calls, so all components and the layout
		 * exist as soon as the dialog is constructed.
		 */
		protected void dialogInit() {
			super.dialogInit();
			
			copyResultBtn = new JButton();
			resultJList = new JList<>();
			
			resultListData = new DefaultListModel<>();
			resultJList.setModel(resultListData);
			
			jScrollPane2 = new JScrollPane();
			jScrollPane2.setViewportView(resultJList);
			
			tipLabel = new JLabel();
			// Placeholder text; every caller sets tipLabel before or while showing the dialog.
			tipLabel.setText("未知");
			
			copyResultBtn.setText("复制结果");
			copyResultBtn.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					copyResultBtnActionPerformed(evt);
				}
			});
			
			// Label and copy button on one row at the top; the scrollable result list below takes
			// the remaining space.
			GroupLayout resultDialogLayout = new GroupLayout(getContentPane());
			getContentPane().setLayout(resultDialogLayout);
			resultDialogLayout
					.setHorizontalGroup(
							resultDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultDialogLayout
									.createSequentialGroup().addGap(162, 162, 162).addComponent(tipLabel)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copyResultBtn)
									.addContainerGap(-1, Short.MAX_VALUE))
									.addGroup(GroupLayout.Alignment.TRAILING, resultDialogLayout.createSequentialGroup()
											.addContainerGap()
											.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
											.addContainerGap()));
			resultDialogLayout
					.setVerticalGroup(
							resultDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultDialogLayout
									.createSequentialGroup().addContainerGap()
									.addGroup(resultDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
											.addComponent(tipLabel).addComponent(copyResultBtn))
									.addGap(10, 10, 10).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 260,
											Short.MAX_VALUE)
									.addContainerGap()));
			setSize(400, 600);
			// Modal, so setVisible(true) in showAndRunTask, showList and showResult blocks the
			// caller until the dialog closes.
			setModal(true);
			
			// Renders each result as its show level, ": ", then its reason, and colors it by that
			// level. Any other value is passed to the default renderer unchanged.
			resultJList.setCellRenderer(new DefaultListCellRenderer(){
				private static final long serialVersionUID = -333844981422758766L;
				@Override
				public Component getListCellRendererComponent(JList<?> list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Object pass = value;
					ICheckResult chkr = null;
					if(value instanceof ICheckResult) {
						chkr = (ICheckResult)value;
						pass = new StringBuilder()
									.append(chkr.getShowLevel())
									.append(": ")
									.append(chkr.getReason())
									.toString();
					}
					Component rendered = super.getListCellRendererComponent(list, pass, index, isSelected,
							cellHasFocus);
					// The color is set after the super call because the default renderer resets
					// the foreground on every call, so levels other than WARNING and ERROR keep
					// the normal list color.
					if(chkr != null) 
						switch(chkr.getShowLevel()) {
						case WARNING : 
							rendered.setForeground(Color.BLUE); 
							break;
						case ERROR :
							rendered.setForeground(Color.RED);
							break;
						default : break;
						}
					
					return rendered;
				}
			});
		}
		
		/**
		 * Shows a prepared list without any worker thread; showModulesBtnActionPerformed uses it
		 * to show the registered checker names.
		 */
		public void showList(LinkedList<ICheckResult> registerCheckerNames) {
			tipLabel.setText("已加载的检查模块");
			resultListData.clear();
			for(ICheckResult checkername: registerCheckerNames) {
				resultListData.addElement(checkername);
			}
			setVisible(true);
		}
		
		/**
		 * Same as showList, with a different header label: fills the model at once on the calling
		 * thread and blocks until the dialog closes.
		 */
		public void showResult(LinkedList<ICheckResult> upgradeBooks) {
			tipLabel.setText("升级配置文件");
			resultListData.clear();
			for(ICheckResult result : upgradeBooks) {
				resultListData.addElement(result);
			}
			setVisible(true);
		}
	}
	
	/**
	 * One background action for showAndRunTask. doTask runs on the worker thread and returns the
	 * results to show; stopTask runs on the event thread after the dialog closes.
	 */
	interface Task {
		public LinkedList<ICheckResult> doTask();
		public void stopTask();
	}
	
	/**
	 * Where the file chooser opens next. It is set to the last chosen file, and JFileChooser then
	 * opens in that file's parent folder.
	 */
	private File lastCfgPath = new File(".");

	private javax.swing.JButton checkConfigBtn;
	private javax.swing.JButton chooseCodePathBtn;
	private javax.swing.JButton chooseConfigFileBtn;
	private javax.swing.JCheckBox clientChkBox;
	private javax.swing.JList<File> fileJList;
	private javax.swing.JButton generateCodeBtn;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField outputPathText;
	private javax.swing.JCheckBox serverChkBox;
	private javax.swing.JButton showModulesBtn;
	private javax.swing.JButton upgradeConfigBtn;
	private javax.swing.JButton exportCSVBtn;
	private ResultDialog resultDialog;


	/**
	 * The components are built before the dialog. Every checker from CheckerFactory is registered
	 * with the manager singleton before any check can run.
	 */
	public ConfigCheckerWin() {
		initComponents();
		resultDialog = new ResultDialog();
		for ( IDataChecker chk : CheckerFactory.getCheckers() ) {
			CheckExcelManager.getInstance().RegisterChecker( chk );
		}
	}

	/**
	 * Builds the main window: a row of action buttons, the list of chosen files, and the
	 * output-path and generate-code controls, stacked top to bottom.
	 */
	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		chooseConfigFileBtn = new javax.swing.JButton();
		checkConfigBtn = new javax.swing.JButton();
		showModulesBtn = new javax.swing.JButton();
		upgradeConfigBtn = new javax.swing.JButton();
		exportCSVBtn = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		fileJList = new javax.swing.JList<File>();
		jPanel3 = new javax.swing.JPanel();
		serverChkBox = new javax.swing.JCheckBox();
		clientChkBox = new javax.swing.JCheckBox();
		chooseCodePathBtn = new javax.swing.JButton();
		generateCodeBtn = new javax.swing.JButton();
		outputPathText = new javax.swing.JTextField();

		// 设置关闭程序的方法
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("配置检查和代码生成工具v1.0 Develop by Sam Doe");
		chooseConfigFileBtn.setText("选择文件");
		chooseConfigFileBtn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chooseConfigFileBtnActionPerformed(evt);
			}
		});

		checkConfigBtn.setText("检查配置");
		// 设置检查配置的按键
		checkConfigBtn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				checkConfigBtnActionPerformed(evt);
			}
		});

		showModulesBtn.setText("显示检查模块");
		showModulesBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showModulesBtnActionPerformed(evt);
			}
		});

		upgradeConfigBtn.setText("升级配置文件");
		upgradeConfigBtn.setToolTipText("升级旧的配置文件，自动插入一行字段属性位于第四行。");
		upgradeConfigBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				upgradeConfigBtnActionPerformed(evt);
			}
		});

		exportCSVBtn.setText("导出CSV文件");
		exportCSVBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportCSVBtnActionPerformed(evt);
			}
		});

		// Action buttons in one row, with fixed gaps of 125 on the left and 87 on the right.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup().addGap(125, 125, 125)
								.addComponent(chooseConfigFileBtn, javax.swing.GroupLayout.DEFAULT_SIZE, -1,
										Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(checkConfigBtn).addGap(18, 18, 18).addComponent(showModulesBtn)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(upgradeConfigBtn)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(exportCSVBtn).addGap(87, 87, 87)));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(chooseConfigFileBtn).addComponent(checkConfigBtn)
										.addComponent(showModulesBtn).addComponent(upgradeConfigBtn)
										.addComponent(exportCSVBtn))
								.addGap(0, 0, Short.MAX_VALUE)));

		// The model is created here and not where fileListData is declared, so it exists before
		// any button handler can read it.
		fileListData = new DefaultListModel<File>();
		fileJList.setModel(fileListData);
		jScrollPane1.setViewportView(fileJList);

		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel2Layout.createSequentialGroup().addContainerGap()
								.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 660,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(-1, Short.MAX_VALUE)));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE));

		serverChkBox.setText("服务端");

		clientChkBox.setText("客户端");

		chooseCodePathBtn.setText("选择输出文件夹");
		chooseCodePathBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chooseCodePathBtnActionPerformed(evt);
			}
		});

		generateCodeBtn.setText("生成代码");
		generateCodeBtn.addActionListener(new java.awt.event.ActionListener() {
			// 生成代码点击函数，判断输出文件夹是否存在。
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				generateCodeBtnActionPerformed(evt);
			}
		});

		outputPathText.setToolTipText("选择输出路径");
		// The output path starts as the working directory. The canonical form is preferred, with
		// the absolute path used if resolving it throws.
		File cp = new File(".");
		String cpStr;
		try {
			cpStr = cp.getCanonicalPath();
		} catch (Exception e) {
			cpStr = cp.getAbsolutePath();
		}
		outputPathText.setText(cpStr);

		// Two rows: the output path field with its chooser button, then the server and client
		// checkboxes with the generate button.
		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						jPanel3Layout.createSequentialGroup().addGroup(jPanel3Layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.TRAILING).addGroup(jPanel3Layout
										.createSequentialGroup().addGap(34, 34, 34).addComponent(serverChkBox)
										.addGap(18, 18, 18).addComponent(clientChkBox).addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
										.addComponent(generateCodeBtn))
								.addGroup(jPanel3Layout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE)
										.addComponent(outputPathText, javax.swing.GroupLayout.PREFERRED_SIZE, 489,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(chooseCodePathBtn)))
								.addGap(14, 14, 14)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						jPanel3Layout.createSequentialGroup().addContainerGap(16, Short.MAX_VALUE)
								.addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(chooseCodePathBtn)
										.addComponent(outputPathText, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(serverChkBox).addComponent(clientChkBox)
										.addComponent(generateCodeBtn))
								.addGap(21, 21, 21)));
		
		// Stacks panel 1 (buttons), panel 2 (file list) and panel 3 (output controls) from top to
		// bottom in the frame.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(layout.createSequentialGroup().addGap(6, 6, 6)
												.addGroup(
														layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jPanel3,
																		javax.swing.GroupLayout.PREFERRED_SIZE, -1,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jPanel2,
																		javax.swing.GroupLayout.PREFERRED_SIZE, -1,
																		javax.swing.GroupLayout.PREFERRED_SIZE))))
								.addGap(20, 20, 20)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(-1, Short.MAX_VALUE)));

		// Sizes the frame from the preferred sizes set in the layouts above.
		pack();
	}

	/**
	 * Lets the user pick several workbooks. On approval with at least one file, it replaces
	 * fileListData with the chosen regular files.
	 */
	private void chooseConfigFileBtnActionPerformed(java.awt.event.ActionEvent evt) {
		JFileChooser jFileChooser = new JFileChooser(lastCfgPath);
		jFileChooser.setMultiSelectionEnabled(true);
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jFileChooser.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Excel文件(*.xlsx)";
			}

			@Override
			public boolean accept(File f) {
				if (!f.isDirectory() && !CheckExcelManager.ExcelFileType.Xlsx.getFilter().accept(f.getParentFile(), f.getName())) {
					return false;
				}
				return true;
			}
		});
		// Cancelling or closing the chooser leaves the current file list as it is.
		if (jFileChooser.showDialog(new javax.swing.JLabel(), "选择") != JFileChooser.APPROVE_OPTION)
			return;

		File[] fileList = jFileChooser.getSelectedFiles();
		if (fileList.length == 0)
			return;

		// Cleared only after a non-empty selection, so an approved choice replaces the list rather
		// than adding to it.
		fileListData.clear();
		for (File file : fileList) {
			if (file.isFile()) {
				fileListData.addElement(file);
				lastCfgPath = file;
			}
		}
	}

	/**
	 * Does nothing when no files are chosen. Otherwise it runs the manager's Check over every
	 * listed file and shows the results.
	 */
	private void checkConfigBtnActionPerformed(java.awt.event.ActionEvent evt) {
		if(fileListData.getSize() <= 0)
			return;
		resultDialog.showAndRunTask(new Task() {
			@Override
			public void stopTask() {
				resultDialog.tipLabel.setText("停止中...");
				CheckExcelManager.getInstance().stopRunning();
			}
			@Override
			public LinkedList<ICheckResult> doTask() {
				resultDialog.tipLabel.setText("运行中...");
				CheckExcelManager chkmgr = CheckExcelManager.getInstance();
				// The manager is a shared singleton, so previously loaded workbooks are dropped
				// first and each run starts empty.
				chkmgr.clearLoadedExcels();
				LinkedList<ICheckResult> result = chkmgr.Check(fileListData.elements());
				resultDialog.tipLabel.setText("运行完毕");
				return result;
			}
		});
	}

	/**
	 * Opens a folder chooser at the current output path if that path is an existing directory, and
	 * at "." otherwise. Only an approved, non-null choice changes the text field.
	 */
	private void chooseCodePathBtnActionPerformed(java.awt.event.ActionEvent evt) {
		File oldpath = new File( outputPathText.getText() );
		String initPath = ".";
		if ( oldpath.exists() && oldpath.isDirectory() ) {
			initPath = outputPathText.getText();
		}
		JFileChooser jFileChooser = new JFileChooser( initPath );
		jFileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		if ( jFileChooser.showDialog( new javax.swing.JLabel(), "选择" ) != JFileChooser.APPROVE_OPTION ) {
			return;
		}

		File file = jFileChooser.getSelectedFile();
		if ( file != null ) {
			outputPathText.setText( file.getAbsolutePath() );
		}
	}

	/**
	 * Returns without feedback if the output path is not an existing directory.
	 */
	private void generateCodeBtnActionPerformed(java.awt.event.ActionEvent evt) {
		File file = new File( outputPathText.getText() );
		if ( !file.exists() || !file.isDirectory() ) {
			return;
		}
		final IFieldProperty.GenerationWay way;
		// The checkboxes map to the generation mode: both checked gives ALL, only server gives
		// SERVER, only client gives CLIENT, and neither returns without doing anything.
		if ( serverChkBox.isSelected() && clientChkBox.isSelected() ) {
			way = IFieldProperty.GenerationWay.ALL;
		} else if ( serverChkBox.isSelected() && !clientChkBox.isSelected() ) {
			way = IFieldProperty.GenerationWay.SERVER;
		} else if ( !serverChkBox.isSelected() && clientChkBox.isSelected() ) {
			way = IFieldProperty.GenerationWay.CLIENT;
		} else {
			return;
		}
		resultDialog.showAndRunTask(new Task() {
			@Override
			public void stopTask() {
				resultDialog.tipLabel.setText("停止中...");
				CheckExcelManager.getInstance().stopRunning();
			}

			@Override
			public LinkedList<ICheckResult> doTask() {
				resultDialog.tipLabel.setText("运行中...");
				CheckExcelManager chkmgr = CheckExcelManager.getInstance();
				chkmgr.clearLoadedExcels();
				// The workbooks are loaded first, then code is generated for all loaded ones. The
				// generation results are appended, so load messages come first in the dialog.
				LinkedList<ICheckResult> result = chkmgr.Load(fileListData.elements());
				result.addAll(chkmgr.GenerateCodeForAllLoadedExcels(outputPathText.getText(), way));
				resultDialog.tipLabel.setText("运行完毕");
				return result;
			}
		});
	}

	/**
	 * Wraps each registered checker name in an INFO result so the same dialog and renderer can
	 * list them.
	 */
	private void showModulesBtnActionPerformed(java.awt.event.ActionEvent evt) {
		LinkedList<String> chks = CheckExcelManager.getInstance().getRegisterCheckerNames();
		LinkedList<ICheckResult> r = new LinkedList<>();
		for (String string : chks) {
			r.add(SimpleResult.INFO(string));
		}
		resultDialog.showList(r);
	}

	/**
	 * Runs the manager's UpgradeBooks over the listed files. Unlike the check action, there is no
	 * test for an empty list here.
	 */
	private void upgradeConfigBtnActionPerformed(java.awt.event.ActionEvent evt) {
		resultDialog.showAndRunTask(new Task() {
			@Override
			public void stopTask() {
				resultDialog.tipLabel.setText("停止中...");
				CheckExcelManager.getInstance().stopRunning();
			}
			@Override
			public LinkedList<ICheckResult> doTask() {
				resultDialog.tipLabel.setText("升级中...");
				CheckExcelManager chkmgr = CheckExcelManager.getInstance();
				chkmgr.clearLoadedExcels();
				LinkedList<ICheckResult> result = chkmgr.UpgradeBooks(fileListData.elements());
				resultDialog.tipLabel.setText("升级完毕");
				return result;
			}

		});
	}

	/**
	 * Requires an existing output folder, then runs the manager's GenCSV with that folder and the
	 * listed files. If the folder is missing it returns without feedback.
	 */
	private void exportCSVBtnActionPerformed(java.awt.event.ActionEvent evt) {
		File file = new File( outputPathText.getText() );
		if ( !file.exists() || !file.isDirectory() ) {
			return;
		}
		resultDialog.showAndRunTask(new Task() {
			@Override
			public void stopTask() {
				resultDialog.tipLabel.setText("停止中...");
				CheckExcelManager.getInstance().stopRunning();
			}

			@Override
			public LinkedList<ICheckResult> doTask() {
				resultDialog.tipLabel.setText("导出中...");
				CheckExcelManager chkmgr = CheckExcelManager.getInstance();
				chkmgr.clearLoadedExcels();
				LinkedList<ICheckResult> result = chkmgr.GenCSV(outputPathText.getText(), fileListData.elements());
				resultDialog.tipLabel.setText("导出CSV完毕");
				return result;
			}

		});
	}

	// 当结果对话框中的复制结果按键按下时，直接将显示的消息放在剪贴板中
	private void copyResultBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Copies only each result's reason, without its level, one per line with a trailing
		// newline. For two results "a" and "b" the text is "a\nb\n"; an empty list copies an empty
		// string.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		StringBuilder builder = new StringBuilder();
		for(Enumeration<ICheckResult> row = resultDialog.resultListData.elements(); row.hasMoreElements();) {
			builder.append(row.nextElement().getReason()).append("\n");
		}
		Transferable contents = new StringSelection(builder.toString());
		clip.setContents(contents, null);
	}

	/**
	 * Uses the Nimbus look and feel when it is installed and keeps the default otherwise. The
	 * window is then created on the event thread.
	 */
	public static void main(String args[]) {

		// 优先使用 Nimbus 外观
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			// A failure to switch the look and feel is only logged at SEVERE; startup goes on with
			// the current look and feel.
			java.util.logging.Logger.getLogger(ConfigCheckerWin.class.getName()).log(java.util.logging.Level.SEVERE,
					null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(ConfigCheckerWin.class.getName()).log(java.util.logging.Level.SEVERE,
					null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(ConfigCheckerWin.class.getName()).log(java.util.logging.Level.SEVERE,
					null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(ConfigCheckerWin.class.getName()).log(java.util.logging.Level.SEVERE,
					null, ex);
		}
		
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new ConfigCheckerWin().setVisible(true);
			}
		});
	}

	/**
	 * Workbooks chosen by the user. It is filled on the event thread by
	 * chooseConfigFileBtnActionPerformed and read by each Task's doTask through elements().
	 */
	DefaultListModel<File> fileListData;
}
