/*
 * Builds the Swing view of the procedure editor and keeps it in step with a ProcEditorModel in
 * both directions. The constructor subscribes an observer whose callbacks rebuild or update the
 * widgets, then lays them out. User actions on the group combo, procedure radios, primary radios
 * and factor combos go back through the model's userSelected methods. procByCode and psfByCode map
 * codes to the widgets of the latest rebuild so later selection callbacks can find them. A
 * placeholder at index 0 of each combo stands for no selection and reaches the model as null.
 */
package pl.jaldano.ecdbc.proc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import pl.jaldano.ecdbc.DataVersionFeatures;

final class ProcEditorGui extends JPanel {

	/**
	 * First entry of the group combo. Picking it is passed to the model as null, meaning no group
	 * filter.
	 */
	private static final String EMPTY_GROUP_SELECTION = "";
	/**
	 * First entry of every factor combo. Picking it passes a null choice to the model; the
	 * listener detects it with equals.
	 */
	private static final PsfDef.PsfChoice EMPTY_PSF_CHOICE = new PsfDef.PsfChoice("", "");

	private JScrollPane procListScroll;
	private JScrollPane psfListScroll;
	private JTextArea descArea;
	private JScrollPane descScroll;
	private JComboBox<String> groupFilter;
	private final ProcEditorModel model;
	private JRadioButton primaryFalse;
	private JRadioButton primaryTrue;

	/**
	 * Cleared and refilled by buildProcList. If a code appears in both lists, the obsolete radio
	 * is put last and wins.
	 */
	private final Map<ProcDef.ProcCode, JRadioButton> procByCode = new HashMap<>();
	/**
	 * Keyed by each factor's stsCode and cleared and refilled by buildPsfList, so it only holds
	 * combos of the factors currently shown.
	 */
	private final Map<PsfDef.PsfCode, JComboBox<PsfDef.PsfChoice>> psfByCode = new HashMap<>();

	public ProcEditorGui(ProcEditorModel model, DataVersionFeatures ver) {
		this.model = model;

		// The callbacks use fields that initGui creates below, so the model must not notify until
		// this constructor has returned.
		model.subscribe(new ProcEditorModelObserver() {

			@Override
			public void descChanged(String desc) {
				setDesc(desc);
			}

			@Override
			public void groupsChanged(List<String> groups, String selection) {
				setGroups(groups);
				setSelectedGroup(selection);
			}

			@Override
			public void primaryChanged(Boolean value) {
				setPrimary(value);

			}

			@Override
			public void procsChanged(List<ProcDef> current, List<ProcDef> obsolete, ProcDef selection) {
				setProcs(current, obsolete);
				setSelectedProc(selection);
			}

			@Override
			public void psfChoiceChanged(PsfDef psf, PsfDef.PsfChoice choice) {
				setPsfChoice(psf, choice);
			}

			@Override
			public void psfsChanged(List<PsfDef> psfs) {
				setPsfs(psfs);
			}
		});

		initGui(ver.label());
	}

	/**
	 * Saves the scroll pane's preferred size before changing the text and restores it afterwards,
	 * so a long description does not enlarge the layout. Setting the selection to 0 puts the caret
	 * at the start, so the text shows from its beginning.
	 */
	private void setDesc(String x) {
		var box = this.descScroll.getPreferredSize();
		this.descArea.setText(x);
		this.descArea.setSelectionStart(0);
		this.descArea.setSelectionEnd(0);
		this.descScroll.setPreferredSize(box);

	}

	/**
	 * Builds a new model with the placeholder first; for example, groups [A, B] become choices
	 * ["", A, B].
	 */
	private void setGroups(List<String> gs) {
		var choices  = new String[gs.size() + 1];
		choices[0] = EMPTY_GROUP_SELECTION;
		for (var i = 0; i < gs.size(); ++i) {
			choices[i + 1] = gs.get(i);
		}
		var m = new DefaultComboBoxModel<>(choices);
		this.groupFilter.setModel(m);
	}

	/**
	 * Null clears both radios, so neither Yes nor No appears selected.
	 */
	private void setPrimary(Boolean x) {
		this.primaryFalse.setSelected(Boolean.FALSE.equals(x));
		this.primaryTrue.setSelected(Boolean.TRUE.equals(x));
	}

	/**
	 * Swaps in a freshly built list while keeping the pane's saved preferred size, as setDesc
	 * does.
	 */
	private void setProcs(List<ProcDef> current, List<ProcDef> obsolete) {
		var box = this.procListScroll.getPreferredSize();
		var p = buildProcList(current, obsolete);
		this.procListScroll.setViewportView(p);
		this.procListScroll.getViewport().setBackground(Color.WHITE);
		this.procListScroll.setPreferredSize(box);
	}

	/**
	 * A factor with no combo in the current list is ignored. A null choice selects the placeholder
	 * at index 0.
	 */
	private void setPsfChoice(PsfDef psf, PsfDef.PsfChoice choice) {
		var combo = psfByCode.get(psf.stsCode());
		if (combo != null) {
			if (choice == null) {
				combo.setSelectedIndex(0);
			} else {
				combo.setSelectedItem(choice);
			}
		}
	}

	private void setPsfs(List<PsfDef> ps) {
		var box = this.psfListScroll.getPreferredSize();
		var p = buildPsfList(ps);
		this.psfListScroll.setViewportView(p);
		this.psfListScroll.getViewport().setBackground(Color.WHITE);
		this.psfListScroll.setPreferredSize(box);
	}

	/**
	 * Null selects the placeholder at index 0.
	 */
	private void setSelectedGroup(String g) {
		if (g == null) {
			this.groupFilter.setSelectedIndex(0);
		} else {
			this.groupFilter.setSelectedItem(g);
		}
	}

	/**
	 * A null selection, or a code with no radio in the current list, leaves the radios as they
	 * are. After a rebuild that means none is selected.
	 */
	private void setSelectedProc(ProcDef p) {
		if (p != null) {
			var x = procByCode.get(p.code());
			if (x != null) {
				x.setSelected(true);
			}
		}
	}

	/**
	 * Stacks the sections in one column, each spanning the full row through REMAINDER. Weighty
	 * shares any extra height: 4 for the factor list, 2 for the procedure list, 1 for the
	 * description, and 0 for the primary row, headers and version label.
	 */
	private void initGui(String verLabel) {
		var panel = this;
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new EmptyBorder(16, 16, 16, 24));

		var gbc = new GridBagConstraints();

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		gbc.weighty = 2.0;
		gbc.gridheight = 4;
		panel.add(body(buildProc()), gbc);

		gbc.gridheight = 1;
		gbc.weighty = 0;
		panel.add(body(buildPrimary()), gbc);

		gbc.weighty = 1.0;
		gbc.weighty = 0;
		panel.add(header("Procedure Specific Factors"), gbc);

		gbc.weighty = 4.0;
		gbc.gridheight = 6;
		panel.add(body(buildPsfListPanel()), gbc);

		gbc.gridheight = 1;
		gbc.weighty = 0;
		panel.add(header("Description"), gbc);

		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		panel.add(body(buildDesc()), gbc);

		gbc.gridheight = 1;
		gbc.weighty = 0;
		panel.add(version("Data version: " + verLabel), gbc);
	}

	static JLabel header(String title) {
		var x = new JLabel(title, JLabel.LEFT);
		x.setBorder(borderHead());
		return x;
	}

	static JLabel version(String title) {
		var x = new JLabel(title, JLabel.RIGHT);
		x.setBorder(new EmptyBorder(0, 0, 0, 16));
		return x;
	}

	/**
	 * Wraps the panel's existing border inside the body inset, so the inset is added outside it
	 * rather than replacing it.
	 */
	static JPanel body(JPanel inner) {
		var borderNew = new CompoundBorder(borderBody(), inner.getBorder());
		inner.setBorder(borderNew);
		return inner;
	}

	private JPanel buildPrimary() {
		var panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

		var lbl = new JLabel("Primary procedure");
		lbl.setFont(fontForList());
		lbl.setHorizontalAlignment(JLabel.RIGHT);
		panel.add(lbl);

		primaryTrue = new JRadioButton("Yes");
		primaryFalse = new JRadioButton("No");
		panel.add(primaryTrue);
		panel.add(primaryFalse);

		// The two radios are not in a ButtonGroup, so each listener keeps its own selected and
		// clears the other by hand.
		primaryTrue.addActionListener((e) -> {
			primaryTrue.setSelected(true);
			primaryFalse.setSelected(false);
			model.userSelectedPrimary(true);
		});

		primaryFalse.addActionListener((e) -> {
			primaryFalse.setSelected(true);
			primaryTrue.setSelected(false);
			model.userSelectedPrimary(false);
		});

		return panel;
	}

	/**
	 * The combo starts empty and is stored in groupFilter for setGroups to fill. Its listener
	 * turns the placeholder into null before calling the model.
	 */
	private JPanel buildProcFilter() {
		var panel = new JPanel();
		panel.setLayout(new BorderLayout());

		var lbl = new JLabel("Procedure group");
		lbl.setFont(fontForList());
		lbl.setHorizontalAlignment(JLabel.RIGHT);
		panel.add(lbl, BorderLayout.CENTER);

		var cb = new JComboBox<String>();
		cb.setFont(fontForList());
		cb.setBorder(new EmptyBorder(0, 8, 0, 0));
		cb.addActionListener((e) -> {
			var g = (String) ((JComboBox<?>) e.getSource()).getSelectedItem();
			model.userSelectedGroup(EMPTY_GROUP_SELECTION.equals(g) ? null : g);
		});

		panel.add(cb, BorderLayout.EAST);

		panel.setBorder(new EmptyBorder(0, 0, 8, 0));

		groupFilter = cb;
		return panel;
	}

	private JPanel buildProc() {
		var panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(buildProcFilter(), BorderLayout.NORTH);
		panel.add(buildProcListPanel(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The pane starts with an empty panel; setProcs later replaces the viewport view. Horizontal
	 * scrolling is disabled.
	 */
	private JPanel buildProcListPanel() {
		var panel = new JPanel();
		panel.setLayout(new BorderLayout());

		var content = new ScrollablePanel();
		var scroll = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBackground(Color.WHITE);

		panel.add(scroll, BorderLayout.CENTER);

		procListScroll = scroll;
		return panel;
	}

	/**
	 * Each rebuild uses a new ButtonGroup so at most one procedure radio is selected. Current
	 * definitions come first and obsolete ones after.
	 */
	private JPanel buildProcList(List<ProcDef> current, List<ProcDef> obsolete) {
		procByCode.clear();

		var radios = new ButtonGroup();

		var content = new ScrollablePanel();
		content.setBackground(Color.WHITE);
		content.setBorder(new EmptyBorder(8, 8, 8, 8));
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		for (var item : current) {
			var b = buildProcButton(item, true);
			content.add(b);
			radios.add(b);
			procByCode.put(item.code(), b);
		}

		for (var item : obsolete) {
			var b = buildProcButton(item, false);
			content.add(b);
			radios.add(b);
			procByCode.put(item.code(), b);
		}

		return content;
	}

	/**
	 * The label is rendered as HTML, and obsolete entries get a prefix. A click passes this
	 * ProcDef itself to the model.
	 */
	private JRadioButton buildProcButton(ProcDef item, boolean current) {
		var txt = "<html>" + (current ? "" : "obsolete: ") + item.name() + "</html>";
		var row = new JRadioButton(txt);
		row.addActionListener(e -> model.userSelectedProc(item));
		row.setVerticalTextPosition(SwingConstants.TOP);
		row.setFont(fontForList());
		row.setBackground(Color.WHITE);
		return row;
	}

	/**
	 * Puts the placeholder before the factor's own choices; for example, choices [x, y] become
	 * [EMPTY, x, y].
	 */
	private ComboBoxModel<PsfDef.PsfChoice> buildPsfChoicesModel(PsfDef.PsfChoices items) {
		PsfDef.PsfChoice[] choices = new PsfDef.PsfChoice[items.choices().size() + 1];
		choices[0] = EMPTY_PSF_CHOICE;
		for (var i = 0; i < items.choices().size(); ++i) {
			choices[i + 1] = items.choices().get(i);
		}
		return new DefaultComboBoxModel<>(choices);
	}

	private JPanel buildPsfList(List<PsfDef> items) {
		psfByCode.clear();

		var content = new ScrollablePanel();
		content.setBackground(Color.WHITE);
		content.setBorder(new EmptyBorder(8, 8, 8, 8));
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

		for (var item : items) {
			var row = new JPanel();
			row.setBackground(Color.WHITE);
			row.setOpaque(true);
			row.setLayout(new BorderLayout());

			var txt = "<html>" + item.label() + "</html>";
			var lbl = new JLabel(txt);
			lbl.setFont(fontForList());

			lbl.setBackground(Color.WHITE);
			lbl.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
			row.add(lbl, BorderLayout.CENTER);

			var select = new JComboBox<>(buildPsfChoicesModel(item.choices()));
			select.addActionListener(e -> {
				PsfDef.PsfChoice c = (PsfDef.PsfChoice) ((JComboBox<?>) e.getSource()).getSelectedItem();
				model.userSelectedPsfChoice(item, EMPTY_PSF_CHOICE.equals(c) ? null : c);
			});
			// Shows each entry by its label rather than its toString. The null check covers
			// rendering when nothing is selected.
			select.setRenderer(new BasicComboBoxRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel x = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null) {
						x.setText(((PsfDef.PsfChoice)value).label());
					}
					return x;
				}
			});
			select.setFont(fontForList());

			// The prototype value fixes the combo's width. It is the longest choice label when
			// that has more characters than this 9-character template, and the template otherwise.
			// For example, labels of 4 and 12 characters use the 12-character choice, and labels
			// of 5 characters use the template.
			PsfDef.PsfChoice tmpl = new PsfDef.PsfChoice("","mmmm mmmm");

			var longestChoice = item.choices().choices()
				.stream()
				.max((a, b) -> Integer.compare(a.label().length(), b.label().length()))
				.orElse(tmpl);

			select.setPrototypeDisplayValue(longestChoice.label().length() > tmpl.label().length() ? longestChoice : tmpl);

			select.setBackground(Color.WHITE);
			select.setBorder(new EmptyBorder(8, 8, 0, 0));
			row.add(select, BorderLayout.EAST);

			content.add(row);
			// Registered under stsCode so setPsfChoice can find this combo later.
			psfByCode.put(item.stsCode(), select);

		}

		return content;
	}

	/**
	 * Starts with an empty panel, like the procedure list; setPsfs replaces the viewport view
	 * whenever the model sends factors.
	 */
	private JPanel buildPsfListPanel() {
		var panel = new JPanel();
		panel.setLayout(new BorderLayout());

		var content = new ScrollablePanel();

		var scroll = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		panel.add(scroll, BorderLayout.CENTER);

		psfListScroll = scroll;
		return panel;
	}

	/**
	 * A read-only area with word wrap, sized at 4 rows by 20 columns. setDesc fills it.
	 */
	private JPanel buildDesc() {
		var panel = new JPanel();
		panel.setLayout(new BorderLayout());

		var area = new JTextArea();
		area.setEditable(false);
		area.setColumns(20);
		area.setRows(4);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		var scroll = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scroll, BorderLayout.CENTER);

		descArea = area;
		descScroll = scroll;
		return panel;
	}

	static void addBorder(JComponent panel, String title) {
		var x = new EmptyBorder(8, 8, 8, 8);
		TitledBorder border = new TitledBorder(x, title);
		EmptyBorder margin = new EmptyBorder(8, 8, 8, 8);
		panel.setBorder(new CompoundBorder(border, margin));
	}

	/**
	 * Header gap: 8 pixels below. borderBody adds 8 on the left and bottom.
	 */
	static Border borderHead() {
		return new EmptyBorder(0, 0, 8, 0);
	}

	static Border borderBody() {
		return new EmptyBorder(0, 8, 8, 0);
	}

	/**
	 * A new plain 12-point dialog font is created on every call.
	 */
	static Font fontForList() {
		return new Font(Font.DIALOG, Font.PLAIN, 12);

	}
}
