FR.load({
	servletURL: '$(ServletURL)',
	container: '$(container)',
	sessionID: '$(sessionID)',
	isWrite: $(isWrite),
	isSheet: $(isSheet),
	sheetNames: $(sheetnames),
	widgets: $(widgets),
	columns: $(columns),
	showType: $(showType),
	dialogWidth: $(dialogWidth),
	direct: $(direct)
});
